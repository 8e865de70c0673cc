/*
 * Determines the distribution channel once and keeps it in static state. loadChannel tries three
 * sources in turn: the first line of the first APK entry whose name starts with
 * "META-INF/sychannel", then the UMENG_CHANNEL meta-data value, then "official". The result is
 * trimmed and lower-cased, and fromApkFile records whether the APK entry supplied it. The getters
 * read that state, so before loadChannel runs getChannel returns null and isDevelop returns false.
 */
package com.sy.bapi.app;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;

import com.sy.bapi.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {
    private static String channelPrefix = "sychannel";
    private static String channelMetaKey = "UMENG_CHANNEL";
    private static String channel;
    private static boolean fromApkFile;

    @SuppressLint("DefaultLocale")
    public static void loadChannel(ApplicationInfo ai) {
        channel = readChannelFromApk(ai);
        // Whitespace-only text counts as empty, so a blank first line falls through to the
        // meta-data lookup.
        if (StringUtils.isNotEmpty(channel)) {
            fromApkFile = true;
        } else {
            channel = readChannelFromMeta(ai);
            // A missing key yields null, and null or blank values both fall back to "official".
            if (StringUtils.isEmpty(channel)) {
                channel = "official";
            }
        }

        // For example, "  Develop " becomes "develop", which isDevelop then matches.
        channel = channel.trim().toLowerCase();
    }

    private static String readChannelFromApk(ApplicationInfo ai) {
        String sourceApk = ai.sourceDir;
        // This is a prefix match, so any entry name that begins with it qualifies; the rest of the
        // name is not read.
        String targetEntryName = "META-INF/" + channelPrefix;

        ZipFile zipfile = null;
        String entryName = null;
        String result = null;
        try {
            zipfile = new ZipFile(sourceApk);

            // When several entries match, the zip's entry order decides which one wins, because
            // the loop stops at the first.
            Enumeration<? > entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                entryName = entry.getName();
                if (entryName.startsWith(targetEntryName)) {
                    // Closing the ZipFile in the finally block also closes streams obtained from
                    // it.
                    InputStream is = zipfile.getInputStream(entry);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    result = reader.readLine();
                    if (result == null) {
                        reader.close();
                    }
                    // Only the first matching entry is read
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            // This runs whether or not a match was found or an exception was swallowed.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                }
            }
        }

        // Returns null when the APK cannot be opened, has no matching entry, or the entry is
        // empty.
        return result;
    }

    private static String readChannelFromMeta(ApplicationInfo ai) {
        // Requires metaData to have been loaded, as AppInfo does with GET_META_DATA. Returns null
        // when the key is absent.
        return ai.metaData.getString(channelMetaKey);
    }

    public static boolean isDevelop() {
        // This is an exact comparison against the trimmed, lower-cased channel.
        return "develop".equals(channel);
    }

    public static boolean isFromApk() {
        return fromApkFile;
    }

    public static String getChannel() {
        return channel;
    }
}
