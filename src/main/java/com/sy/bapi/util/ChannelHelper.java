/*
 * Reads the UMENG_CHANNEL meta-data value on the first call and caches it in a static field. It
 * works independently of ChannelReader: there is no APK-entry lookup and no trimming or
 * lower-casing, and an absent key yields "" instead of "official".
 */
package com.sy.bapi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelHelper {
    public static String channel = null;
    public static String getChannel(Context context){
        // Once cached, even "" is returned without another lookup.
        if(channel != null)
            return channel;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String value = appInfo.metaData.getString("UMENG_CHANNEL");
            if (value != null) {
                channel = value;
            }else{
                channel = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The value stays null if the package lookup failed, so the next call tries again.
        return channel;
    }
}
