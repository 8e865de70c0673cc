/*
 * Static helpers that read and write one private preferences file named "thumbtribe". It holds an
 * app UUID, the last push-check time, a crash log, five display and push switches, and push
 * schedules stored as comma-separated strings. The app UUID is also cached in a static field.
 * Version code and version name come from the package manager instead. Every method takes a
 * Context, and the cached UUID is the only state kept between calls.
 */
package com.sy.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.sy.bapi.util.ChannelHelper;
import com.sy.bapi.util.StringUtils;

import java.util.HashMap;

public class SettingsStore {

	/** uuid */
	private static String appUuid = "";
	/**
	 * Zero-length array used only as the monitor guarding the lazy read of appUuid.
	 */
	private static byte uuidLock[] = new byte[0];

	
	public static String getAppUuid(Context ctx) {
		synchronized (uuidLock) {
			// An empty cache triggers a read from preferences, so while nothing is stored every
			// call re-reads the file and gets "" back.
			if(appUuid == null || appUuid.equals(""))
				appUuid = ctx.getSharedPreferences("thumbtribe", Context.MODE_PRIVATE).getString("app_uuid", "");
			return appUuid;
		}
	}
	
	
	/**
	 * 设备UUID
	 */
	public static String getDeviceUuid(Context ctx){
		return ChannelHelper.getChannel(ctx);
	}
	
	public static int getVersionCode(Context ctx) {
		// Stays 0 if the package lookup throws, so callers get 0 instead of an exception.
		int versionCode = 0;
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(
					ctx.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static String getVersionName(Context ctx) {
		// Stays "" if the package lookup throws.
		String versionName = "";
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(
					ctx.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static void setAppUuid(Context ctx, String uuid) {
		// Writes only when the value changes, so saving the same UUID twice costs no disk write;
		// commit is synchronous, unlike the apply calls elsewhere.
		if(appUuid == null || !appUuid.equals(uuid)){
			appUuid = uuid;
			Editor editor = ctx.getSharedPreferences("thumbtribe", Context.MODE_PRIVATE).edit();
			editor.putString("app_uuid", uuid);
			editor.commit();
		}
		
	}
	
	public static long getLastCheckPush(Context ctx){
		// 0 when no check time has ever been saved.
		return ctx.getSharedPreferences("thumbtribe", Context.MODE_PRIVATE).getLong("last_check_push", 0);
	}
	
	
	public static void setLastCheckPush(Context ctx, long checkTime){
		Editor edit = ctx.getSharedPreferences("thumbtribe", Context.MODE_PRIVATE).edit();
		edit.putLong("last_check_push", checkTime);
		edit.apply();
	}
	
	public static void saveCrashLog(Context ctx, String crash){
		Editor edit= ctx.getSharedPreferences("thumbtribe", Context.MODE_PRIVATE).edit();
		edit.putString("crash", crash);
		edit.apply();
	}
	
	public static HashMap<String, Boolean> getTypeSwitches(Context ctx){
		HashMap<String, Boolean> switchs = new HashMap<String, Boolean>();
		SharedPreferences prefs = ctx.getSharedPreferences("thumbtribe", Context.MODE_PRIVATE);
		// Defaults when unset: gif false, size true, pic true, night false, push true; these keys
		// are the ones setTypeSwitch is expected to write.
		switchs.put("type_gif", prefs.getBoolean("type_gif", false));
		switchs.put("type_size", prefs.getBoolean("type_size", true));
		switchs.put("type_pic", prefs.getBoolean("type_pic", true));
		switchs.put("type_night", prefs.getBoolean("type_night", false));
		switchs.put("type_push", prefs.getBoolean("type_push", true));
		return switchs;
	}
	
	public static void setTypeSwitch(Context ctx, String key, boolean val){
		Editor edit = ctx.getSharedPreferences("thumbtribe", Context.MODE_PRIVATE).edit();
		// Accepts any key, but getTypeSwitches reads back only its five type_ keys.
		edit.putBoolean(key, val);
		edit.apply();
	}
	
	public static double getImageScale(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences("thumbtribe", Context.MODE_PRIVATE);
		// type_size true gives scale 1; false gives 0.8, e.g. a 500px image becomes 400px.
		return prefs.getBoolean("type_size", true)? 1 : 0.8;
		
	}
	
	public static boolean isPushEnabled(Context ctx){
		// Unboxing is fine here because getTypeSwitches always puts type_push.
		return getTypeSwitches(ctx).get("type_push");
	}
	
	//------------ pushs
	public static void savePushRecords(Context ctx, int[] pushtimes, long[] pushids){
		Editor edit = ctx.getSharedPreferences("thumbtribe", Context.MODE_PRIVATE).edit();
		StringBuilder strbld = new StringBuilder();
		for(int p : pushtimes)
			strbld.append(p).append(",");
		// Drops the trailing comma, so {8, 20} is stored as "8,20"; an empty array is stored as
		// "".
		if(strbld.length() > 0)
			strbld.deleteCharAt(strbld.length()-1);
		edit.putString("push_times", strbld.toString());
		// Clears the builder so the same one can be reused for the ids.
		strbld.delete(0, strbld.length());
		for(long id: pushids)
			strbld.append(id).append(",");
		if(strbld.length() > 0)
			strbld.deleteCharAt(strbld.length()-1);
		edit.putString("push_ids", strbld.toString());
		edit.apply();
	}
	
	public static int[] getPushTimes(Context ctx){
		String timesStr = ctx.getSharedPreferences("thumbtribe", Context.MODE_PRIVATE).getString("push_times", null);
		// A missing or empty value gives an empty array; a non-numeric entry makes
		// Integer.parseInt throw NumberFormatException.
		if(!StringUtils.isEmpty(timesStr)){
			String[] times = timesStr.split(",");
			int[] ret = new int[times.length];
			for(int i = 0; i < times.length; i++)
				ret[i] = Integer.parseInt(times[i]);
			return ret;
		}else return new int[0];
			
	}
	
	public static long[] getPushIds(Context ctx){
		String idsStr = ctx.getSharedPreferences("thumbtribe", Context.MODE_PRIVATE).getString("push_ids", null);
		// Same parsing as getPushTimes, with Long.parseLong, so "3,17" becomes {3L, 17L}.
		if(!StringUtils.isEmpty(idsStr)){
			String[] ids = idsStr.split(",");
			long[] ret = new long[ids.length];
			for(int i =0 ; i<ids.length; i++)
				ret[i] = Long.parseLong(ids[i]);
			return ret;
		}else return new long[0];
	}
}
