/*
 * Splash screen that runs its startup as a step counter. Step 0 makes sure an app UUID exists and
 * sets push enablement from settings. Step 1 posts a message that, after 2000 ms, advances to the
 * last step, which opens MainActivity and finishes.
 */
package com.sy.bapi.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.sy.bapi.R;
import com.sy.bapi.push.PushScheduler;
import com.sy.bapi.ui.BaseActivity;
import com.sy.bapi.ui.ManualPageTrack;
import com.sy.prefs.SettingsStore;

import java.util.UUID;

@ManualPageTrack
public class LoadingActivity extends BaseActivity {

	private int step = 0;
	private boolean ready = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		// Set before the steps start, so openMain runs as soon as the last step is reached.
		ready = true;
		startSteps();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the wait drops the pending step, so the main screen does not open.
		stepHandler.removeCallbacksAndMessages(null);
	}

	private void startSteps() {
		step = 0;
		nextStep();
	}

	// Runs the startup steps in order: init, a 2 s wait, then open the main screen
	private void nextStep() {
		switch (step) {
		case 0:
			step++;
			initApp();
			break;

		case 1:
			step++;
			stepHandler.sendEmptyMessageDelayed(2, 2000);
			break;

		default:
			step++;
			if (ready) {
				openMain();
			}
			break;
		}
	}

	private void initApp() {
		String appUuid = SettingsStore.getAppUuid(this);
		// A new random UUID is stored only when none is saved, so the id stays the same across
		// launches.
		if (appUuid == null || appUuid.equals("")) {
			SettingsStore.setAppUuid(this, UUID.randomUUID().toString());
		}

		PushScheduler.setEnabled(SettingsStore.isPushEnabled(this));
		nextStep();
	}

	private void openMain() {
		synchronized (this) {
			Intent i = new Intent();
			// SINGLE_TOP reuses a MainActivity already at the top instead of stacking a second
			// one.
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.setClass(this, MainActivity.class);
			startActivity(i);
			finish();
		}
	}

	private final Handler stepHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				openMain();
				break;
			case 2:
				nextStep();
				break;
			}
		}

	};
}
