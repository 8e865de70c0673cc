/*
 * Checks three things about CrashManager.install: it refuses a second call, it saves an uncaught
 * exception under "crash" in the "thumbtribe" preferences, and it then passes the exception on to
 * the default handler that was in place before install.
 */
package com.sy.bapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.sy.bapi.app.BapiApplication;
import com.sy.bapi.app.CrashManager;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest extends AppState {
	@Test
	public void crashIsSavedThenHandedToThePreviousHandler() throws Exception {
		Throwable[] handedOn = new Throwable[1];
		BapiApplication application = (BapiApplication) RuntimeEnvironment.getApplication();
		// A new process whose handler before the app's records what it is handed.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		Field instance = CrashManager.class.getDeclaredField("INSTANCE");
		Field initialized = CrashManager.class.getDeclaredField("initialized");
		instance.setAccessible(true);
		initialized.setAccessible(true);
		// Clears the install flag so the first install goes through whatever earlier code in this
		// process did; AppState.newProcess resets the flag again afterwards.
		initialized.set(instance.get(null), new AtomicBoolean(false));
		CrashManager.install(application, application);
		try {
			CrashManager.install(application, application);
			throw new AssertionError("a second install passed");
		} catch (IllegalStateException expected) {
		}

		Thread thread = new Thread(() -> {
			throw new IllegalArgumentException("boom");
		});
		thread.start();
		// join returns only after the thread's uncaught-exception handling, which runs on that
		// thread, has finished, so handedOn and the preferences are already written.
		thread.join();
		assertEquals("boom", handedOn[0].getMessage());
		String log = application.getSharedPreferences("thumbtribe", 0).getString("crash", "");
		// The saved text is "yyyy-MM-dd HH:mm:ss|brand|model", a newline, the exception's
		// toString, then the rest of the trace; (?s) lets ".*" cross line breaks.
		assertTrue(log, log.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|" + Build.BRAND + "\\|" + Build.MODEL
				+ "\njava.lang.IllegalArgumentException: boom\n.*"));
	}
}
