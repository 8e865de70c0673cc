/*
 * Installs one process-wide uncaught-exception handler. It offers each crash to a callback first
 * and otherwise forwards it to the handler that was default before install. The callback is held
 * weakly, so once it has been collected every crash goes straight to the previous handler.
 */
package com.sy.bapi.app;

import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrashManager {
	private static final CrashManager INSTANCE = new CrashManager();

	private Thread.UncaughtExceptionHandler defaultHandler;
	private WeakReference<CrashCallback> callbackRef;
	private AtomicBoolean initialized = new AtomicBoolean(false);

	private CrashManager() {
	}

	public static void install(Application context, CrashCallback crashCallback) {
		// A second install call throws IllegalStateException instead of wrapping the handler
		// again.
		if (!INSTANCE.initialized.compareAndSet(false, true)) {
			throw new IllegalStateException("CrashManager is already initialized");
		}

		INSTANCE.callbackRef = new WeakReference<CrashCallback>(crashCallback);
		INSTANCE.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				CrashCallback callback = INSTANCE.callbackRef.get();
				boolean handled = false;
				if (callback != null) {
					handled = callback.handleCrash(t, e);
				}
				// A true return consumes the crash, and the previous handler is then skipped.
				if (!handled) {
					INSTANCE.defaultHandler.uncaughtException(t, e);
				}
			}
		});
	}

	public interface CrashCallback {
		/**
		 * Return true only when the crash needs no further handling by the previous handler.
		 */
		public boolean handleCrash(Thread t, Throwable e);
	}
}
