/*
 * Starts the app in a fixed order. AppInfo.init resolves the channel first, because the channel
 * decides whether the development or release endpoints become current. The crash handler is
 * installed next, then Api is initialized, analytics is configured from the channel and current
 * server, and push scheduling starts. The class is also the crash callback: it saves and logs each
 * crash with time, brand and model, then declines it so the previous handler still runs.
 */
package com.sy.bapi.app;

import android.app.Application;
import android.os.Build;

import com.sy.bapi.api.Api;
import com.sy.bapi.app.CrashManager.CrashCallback;
import com.sy.bapi.push.PushScheduler;
import com.sy.bapi.util.ServerClock;
import com.sy.prefs.SettingsStore;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class BapiApplication extends Application implements CrashCallback {
	@Override
	public void onCreate() {
		super.onCreate();

		AppInfo.init(this);
		if (ChannelReader.isDevelop()) {
			// Only the exact channel "develop" selects both development endpoints; any other
			// channel, including the "official" fallback, selects release.
			ServerConfig.setCurrentServer(ServerConfig.DEV_CPS);
			ServerConfig.setCurrentApi(ServerConfig.DEV);
		} else {
			ServerConfig.setCurrentServer(ServerConfig.RELEASE_CPS);
			ServerConfig.setCurrentApi(ServerConfig.RELEASE);
		}

		CrashManager.install(this, this);
		Api.initialize(this);

		setupAnalytics();
		setupPush();
	}

	private void setupAnalytics() {
		// Only a channel read from the APK's META-INF entry is passed to the analytics config;
		// otherwise the channel is not set here.
		if (ChannelReader.isFromApk()) {
			AnalyticsConfig.setChannel(ChannelReader.getChannel());
		}
		// Debug mode follows the server chosen above, so this must run after ServerConfig is set
		// in onCreate.
		MobclickAgent.setDebugMode(ServerConfig.getCurrentServer().isDevelop());
		MobclickAgent.openActivityDurationTrack(false);
	}

	private void setupPush() {
		PushScheduler.initialize(this);
		// The stored user setting decides the enabled state before push times are requested.
		PushScheduler.setEnabled(SettingsStore.isPushEnabled(this));
		PushScheduler.requestPushTimes();
	}

	@Override
	public boolean handleCrash(Thread t, Throwable e) {
		String log = buildCrashReport(t, e);
		SettingsStore.saveCrashLog(this, log);
		Log.e("crash", log);
		// Returning false makes CrashManager pass the crash on to the previously installed default
		// handler.
		return false;
	}

	private String buildCrashReport(Thread t, Throwable e) {
		StringWriter writer = null;
		PrintWriter printWriter = null;
		StringBuilder builder = new StringBuilder();

		try {
			writer = new StringWriter();
			printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			printWriter.flush();
			writer.flush();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception error) {
					// Ignore
				}
			}

			if (printWriter != null) {
				printWriter.close();
			}
		}

		// This holds the full stack trace text, or "" if the writer was never created.
		String extra = writer != null ? writer.toString() : "";
		// The report header is "time|brand|model", followed by a newline and the trace. The time
		// carries a marker when ServerClock is synced.
		builder.append(ServerClock.format("yyyy-MM-dd kk:mm:ss")).append("|")
				.append(Build.BRAND).append("|").append(Build.MODEL)
				.append("\n").append(extra);
		return builder.toString();
	}
}
