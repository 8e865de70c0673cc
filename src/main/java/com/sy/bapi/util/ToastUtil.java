/*
 * Shows a short toast only while the current server is a non-release config; nothing is shown when
 * a release server is current.
 */
package com.sy.bapi.util;

import android.content.Context;
import android.widget.Toast;

import com.sy.bapi.app.ServerConfig;

public class ToastUtil {
	public static void showDebugToast(Context context, String message) {
		if (ServerConfig.getCurrentServer().isDevelop()) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
