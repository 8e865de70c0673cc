// Stand-in for the Umeng analytics SDK, which no registry serves: it sends nothing and only logs
// what it is handed under the tag "umeng", so a run can see what the app tracked.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
		Log.i("umeng", "analytics debug " + debug);
	}

	public static void openActivityDurationTrack(boolean track) {
		Log.i("umeng", "analytics activity duration " + track);
	}

	public static void onPageStart(String page) {
		Log.i("umeng", "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.i("umeng", "page end " + page);
	}

	public static void onResume(Context context) {
		Log.i("umeng", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("umeng", "pause " + context.getClass().getSimpleName());
	}
}
