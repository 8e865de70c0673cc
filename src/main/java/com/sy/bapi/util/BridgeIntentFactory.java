package com.sy.bapi.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sy.bapi.ui.main.BridgeActivity;

public class BridgeIntentFactory {
	
	/**
	 * Every call uses request code 0 and flags 0, so the PendingIntents may share one identity.
	 * The real target travels in the "forward" extra.
	 */
	public static final PendingIntent createBridgeIntent(Context context, Intent forward) {
		Intent intent = new Intent(context, BridgeActivity.class);
		intent.putExtra("forward", forward);
		return PendingIntent.getActivity(context, 0, intent, 0);
	}
}
