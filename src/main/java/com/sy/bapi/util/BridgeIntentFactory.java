package com.sy.bapi.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sy.bapi.ui.main.BridgeActivity;

public class BridgeIntentFactory {
	
	/** Counts up from the start time, so no two calls share a PendingIntent. */
	private static int requestCode = (int) System.currentTimeMillis();

	/**
	 * Each call takes its own request code, so each PendingIntent keeps its own "forward" extra.
	 * The real target travels in that extra.
	 */
	public static final PendingIntent createBridgeIntent(Context context, Intent forward) {
		Intent intent = new Intent(context, BridgeActivity.class);
		intent.putExtra("forward", forward);
		return PendingIntent.getActivity(context, requestCode++, intent, 0);
	}
}
