/*
 * Supplies the current time. Once serverTime is positive it uses a server offset added to
 * elapsedRealtime; until then it uses the device wall clock. All access is synchronized on the
 * class.
 */
package com.sy.bapi.util;

import android.os.SystemClock;
import android.text.format.DateFormat;

public class ServerClock {
	private static final ServerClock INSTANCE = new ServerClock();

	private long serverTime;
	private long clockOffset;

	private ServerClock() {
	}

	public static synchronized long now() {
		if (INSTANCE.serverTime > 0) {
			// elapsedRealtime is monotonic, so later device clock changes do not shift this value.
			return INSTANCE.clockOffset + SystemClock.elapsedRealtime();
		} else {
			return System.currentTimeMillis();
		}
	}

	public static synchronized boolean isSynced() {
		return INSTANCE.serverTime > 0;
	}

	public static synchronized String format(String format) {
		// When synced, the quoted literal makes the time print with "(L)" after it.
		return DateFormat.format(format + (isSynced() ? "('L')" : ""), now()).toString();
	}
}
