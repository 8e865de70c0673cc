package com.sy.bapi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sy.bapi.app.ServerConfig;
import com.sy.bapi.backend.Backend;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;

/**
 * Gives each test a fresh process: Robolectric makes a new Application for every test but keeps
 * the app's static fields, so they are set back to what a new process has. Also starts the
 * backend replacement and points the app at it as the developer screen's custom mode does.
 */
public abstract class AppState {
	protected Backend backend;
	protected File feedbackFile;

	@After
	public void newProcess() throws Exception {
		// backend stays null when a test never called useBackend.
		if (backend != null) {
			backend.stop();
		}
		// Put back the handler CrashManager saved before installing, so installs do not chain
		// through earlier tests' handlers.
		Object crash = get("com.sy.bapi.app.CrashManager", null, "INSTANCE");
		Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) get(crash.getClass().getName(), crash, "defaultHandler"));
		set("com.sy.bapi.app.CrashManager", crash, "initialized", new java.util.concurrent.atomic.AtomicBoolean(false));
		((com.android.volley.RequestQueue) get("com.sy.bapi.api.Api", null, "sQueue")).stop();
		set("de.greenrobot.event.EventBus", null, "defaultInstance", null);
		set("com.sy.h5.H5EventExecutor", null, "instance", null);
		set("com.sy.prefs.ShareManager", null, "instance", null);
		set("com.sy.storage.DatabaseManager", null, "instance", null);
		set("com.sy.prefs.SettingsStore", null, "appUuid", "");
		set("com.sy.bapi.util.ChannelHelper", null, "channel", null);
		set("com.sy.bapi.app.ChannelReader", null, "fromApkFile", false);
		set("com.sy.bapi.util.DeviceInfo", null, "cachedSubscriberId", null);
		// Tests that read the default servers rely on this reset.
		ServerConfig.currentServer = ServerConfig.RELEASE_CPS;
		ServerConfig.currentApi = ServerConfig.RELEASE;
	}

	/** Starts the backend replacement with the given push data and points the app at it. */
	protected int useBackend(File pushData) throws Exception {
		feedbackFile = File.createTempFile("feedback", ".txt");
		backend = new Backend(pushData, feedbackFile);
		// Port 0 takes any free port; the real one is returned for building server configs.
		int port = backend.start(0);
		ServerConfig.setCurrentServer(new ServerConfig("127.0.0.1", port, Backend.PATH, false));
		ServerConfig.setCurrentApi(new ServerConfig("127.0.0.1", port, "", false));
		return port;
	}

	/** Idles the paused main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms make ten seconds. The loop returns quietly if the condition never
		// holds, so callers assert afterwards.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void idleFor(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Field field(String className, String name) throws Exception {
		Field field = Class.forName(className).getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static Object get(String className, Object target, String name) throws Exception {
		return field(className, name).get(target);
	}

	private static void set(String className, Object target, String name, Object value) throws Exception {
		field(className, name).set(target, value);
	}
}
