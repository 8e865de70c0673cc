// Stand-in for the Umeng analytics SDK's settings: it keeps and logs the channel it is handed.
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {
	public static void setChannel(String channel) {
		// The channel is only logged here and not kept; the real SDK uses it in its reports.
		Log.i("umeng", "analytics channel " + channel);
	}
}
