/*
 * Developer settings screen: it shows a countdown to the next scheduled push, opens a
 * device-identifier dialog, and lets the user pick the main server and the web API server through
 * RunModeDialog. Picks arrive through onModeSelected and are only held in fields and labels.
 * ServerConfig is written when the header back button is pressed, and a change relaunches
 * MainActivity before this screen finishes. The countdown is driven by the PushTimer handler,
 * which is started from onResume and stopped in onPause, so it ticks only while the screen is in
 * the foreground.
 */
package com.sy.bapi.ui.develop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.sy.bapi.R;

@com.sy.bapi.ui.ManualPageTrack
public class DevelopActivity extends com.sy.bapi.ui.BaseActivity implements
		View.OnClickListener, RunModeDialog.OnModeSelectedListener {

	private View umengInfoItem, runModeItem, webRunModeItem;
	private TextView pushTimerText, runModeText, webRunModeText;
	/**
	 * Pending picks from the dialog; null means nothing was picked on this visit, so applyRunModes
	 * leaves that setting untouched.
	 */
	private com.sy.bapi.app.ServerConfig runModeConfig, webRunModeConfig;
	/**
	 * A Handler built with no looper argument binds to the looper of the thread that creates the
	 * activity, so its ticks run on the UI thread and may update views.
	 */
	private PushTimer pushTimer = new PushTimer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_develop);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarted on each resume because onPause removes the pending tick.
		refreshPushText(pushTimerText);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPushTimer();
	}

	private void initViews() {
		findViewById(R.id.header_back).setOnClickListener(this);
		umengInfoItem = findViewById(R.id.item_umeng_device_info);
		runModeItem = findViewById(R.id.item_run_mode);
		webRunModeItem = findViewById(R.id.item_web_run_mode);
		pushTimerText = (TextView) findViewById(R.id.push_timer);
		runModeText = (TextView) findViewById(R.id.run_mode);
		webRunModeText = (TextView) findViewById(R.id.web_run_mode);

		umengInfoItem.setOnClickListener(this);
		runModeItem.setOnClickListener(this);
		webRunModeItem.setOnClickListener(this);

		runModeText.setText(com.sy.bapi.app.ServerConfig.getCurrentServer()
				.toString());
		webRunModeText.setText(com.sy.bapi.app.ServerConfig.getCurrentApi()
				.toString());
	}

	private void refreshPushText(TextView textView) {
		long nextPushTime = com.sy.bapi.push.PushScheduler.getNextPushTime();
		// A negative time or id means no push is scheduled, so the static text is shown and no
		// tick chain starts.
		if (nextPushTime >= 0 && com.sy.bapi.push.PushScheduler.getNextPushId() >= 0) {
			startPushTimer();
		} else {
			pushTimerText.setText("无推送消息");
		}
	}

	private void startPushTimer() {
		pushTimer.start();
	}

	private void stopPushTimer() {
		pushTimer.stop();
	}

	// Updates the push countdown text once per second
	private class PushTimer extends Handler {
		private final int MSG_PUSH_TIMER = 1;

		public void start() {
			// Clearing queued ticks first keeps a second start from running two self-rescheduling
			// chains at once.
			stop();
			sendEmptyMessage(MSG_PUSH_TIMER);
		}

		private void scheduleNextTick() {
			sendEmptyMessageDelayed(MSG_PUSH_TIMER, 1000L);
		}

		public void stop() {
			removeMessages(MSG_PUSH_TIMER);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PUSH_TIMER:
				// Remaining milliseconds, with the scheduler's time read as an elapsedRealtime
				// value. For example, 90,500 ms left becomes 90 seconds after integer division;
				// once the value drops below zero the chain ends, because no further tick is
				// queued.
				long time = com.sy.bapi.push.PushScheduler.getNextPushTime()
						- SystemClock.elapsedRealtime();
				if (time >= 0) {
					pushTimerText
							.setText(com.sy.bapi.util.StringUtils
									.formatDuration((int) (time / 1000))
									+ "后推送");
					scheduleNextTick();
				} else {
					pushTimerText.setText("无推送消息");
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_back:
			// ServerConfig is written only now. MainActivity builds its tab URLs from the current
			// API in onCreate, so it is launched again only when a setting actually changed.
			if (applyRunModes()) { // changed
				Intent intent = new Intent(DevelopActivity.this, com.sy.bapi.ui.main.MainActivity.class);
				// 如果设置了目标Activity，并且有此Activity的实例正在运行，则把它之上的Activity类都销毁了
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			// Runs on both paths; with no change the screen just closes.
			finish();
			break;

		case R.id.item_umeng_device_info:
			showDeviceInfo();
			break;

		case R.id.item_run_mode:
			RunModeDialog.newInstance(false).show(getSupportFragmentManager(), "run_mode");
			break;

		case R.id.item_web_run_mode:
			RunModeDialog.newInstance(true).show(getSupportFragmentManager(), "web_run_mode");
			break;
		}
	}

	@Override
	public void onModeSelected(com.sy.bapi.app.ServerConfig server, boolean isWeb) {
		if (isWeb) {
			webRunModeConfig = server;
			webRunModeText.setText(webRunModeConfig.toString());
		} else {
			runModeConfig = server;
			runModeText.setText(runModeConfig.toString());
		}
	}

	// Applies the selected modes; returns true if any of them changed
	private boolean applyRunModes() {
		boolean changed = false;
		// Re-picking the server already in use is equal to it and so does not count as a change.
		if (runModeConfig != null
				&& !com.sy.bapi.app.ServerConfig.getCurrentServer().equals(
						runModeConfig)) {
			com.sy.bapi.app.ServerConfig.setCurrentServer(runModeConfig);
			changed = true;
		}
		if (webRunModeConfig != null
				&& !com.sy.bapi.app.ServerConfig.getCurrentApi().equals(
						webRunModeConfig)) {
			com.sy.bapi.app.ServerConfig.setCurrentApi(webRunModeConfig);
			changed = true;
		}
		return changed;
	}

	private void showDeviceInfo() {
		new DeviceInfoDialog().show(getSupportFragmentManager(), "device_info");
	}
}
