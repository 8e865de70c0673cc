/*
 * Reads the package name, version name and version code from the PackageManager, and on the way
 * hands the application info to ChannelReader so the channel is resolved. init must run before
 * anything reads the channel. A failed package lookup leaves the later fields unset.
 */
package com.sy.bapi.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    private static String packageName;
    private static int versionCode;
    private static String versionName;

    public static void init(Context context) {
        packageName = context.getPackageName();
        PackageManager pkgManager = context.getPackageManager();
        try {
            // GET_META_DATA is needed because without it ai.metaData stays null and
            // ChannelReader's meta-data fallback could not read the key.
            ApplicationInfo ai = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            ChannelReader.loadChannel(ai);

            PackageInfo pi = pkgManager.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
