package com.sy.bapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sy.bapi.push.PushScheduler;
import com.sy.bapi.push.PushService;
import com.sy.bapi.ui.main.BridgeActivity;
import com.sy.bapi.ui.main.DetailActivity;
import com.sy.bapi.ui.main.MainActivity;
import com.sy.prefs.SettingsStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppState {
	private static final long HOUR = 3600 * 1000;

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** "H:MM" of now plus the given hours. */
	private static String time(int hours) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, hours);
		return c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", c.get(Calendar.MINUTE));
	}

	private static String message(String content, Long start, Long end) {
		return "{\"content\":\"" + content + "\",\"jumpUrl\":\"http://127.0.0.1/" + content + ".jsp\",\"msgStartTime\":" + start + ",\"msgEndTime\":" + end + "}";
	}

	@Test
	public void pushTimesBecomeAnAlarmAndTheServicePostsTheMessagesInTheirWindows() throws Exception {
		long now = System.currentTimeMillis();
		File data = File.createTempFile("push", ".json");
		Files.write(data.toPath(), ("{\"slots\":[{\"id\":5,\"taskTime\":\"" + time(3) + "\",\"messages\":[]},"
				+ "{\"id\":3,\"taskTime\":\"" + time(1) + "\",\"messages\":[" + message("open", null, null) + ","
				+ message("inside", now - HOUR, now + HOUR) + "," + message("later", now + HOUR, null) + "," + message("over", null, now - HOUR)
				+ "]}]}").getBytes("UTF-8"));
		useBackend(data);
		idleUntil(() -> PushScheduler.getNextPushId() == 3);
		assertEquals(time(3).replace(":", "") + "00," + time(1).replace(":", "") + "00",
				app().getSharedPreferences("thumbtribe", 0).getString("push_times", null));
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
		long ahead = alarm.triggerAtTime - SystemClock.elapsedRealtime();
		assertTrue(String.valueOf(ahead), ahead > HOUR - 61000 && ahead <= HOUR);
		Intent pushIntent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PushService.class.getName(), pushIntent.getComponent().getClassName());
		assertEquals(3, pushIntent.getLongExtra("push_id", 0));

		ServiceController<PushService> service = Robolectric.buildService(PushService.class, pushIntent).create().startCommand(0, 7);
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		idleUntil(() -> shadowOf(notifications).size() == 2 && shadowOf(service.get()).isStoppedBySelf());
		assertEquals(2, shadowOf(notifications).size());
		assertTrue(SettingsStore.getLastCheckPush(app()) >= now);
		Notification open = shadowOf(notifications).getNotification(1);
		Notification inside = shadowOf(notifications).getNotification(2);
		assertEquals("open", shadowOf(open).getContentText().toString());
		assertEquals("inside", shadowOf(inside).getContentText().toString());
		assertEquals(app().getString(R.string.app_name), shadowOf(inside).getContentTitle().toString());
		assertEquals("inside", inside.tickerText.toString());
		assertTrue((inside.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertTrue(inside.getLargeIcon() != null);
		assertEquals(7, shadowOf(service.get()).getStopSelfId());

		Intent bridge = shadowOf(open.contentIntent).getSavedIntent();
		assertEquals(BridgeActivity.class.getName(), bridge.getComponent().getClassName());
		Intent forward = bridge.getParcelableExtra("forward");
		assertEquals(MainActivity.class.getName(), forward.getComponent().getClassName());
		assertEquals("http://127.0.0.1/open.jsp", forward.getStringExtra("open_url"));
		Intent insideForward = shadowOf(inside.contentIntent).getSavedIntent().getParcelableExtra("forward");
		assertEquals("http://127.0.0.1/inside.jsp", insideForward.getStringExtra("open_url"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, forward).setup().get();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://127.0.0.1/open.jsp?s=1.0", detail.getStringExtra("u"));
	}

	@Test
	public void pushTimeRules() {
		PushScheduler.applyPushTimes(new String[] { time(-1), time(2) }, new long[] { 11, 12 });
		assertEquals(12, PushScheduler.getNextPushId());
		PushScheduler.applyPushTimes(new String[] { time(-1) }, new long[] { 11 });
		// A slot past today counts from tomorrow; a release server adds up to ten minutes.
		long ahead = PushScheduler.getNextPushTime() - SystemClock.elapsedRealtime();
		assertTrue(String.valueOf(ahead), ahead > 22 * HOUR && ahead <= 23 * HOUR + 600000);

		PushScheduler.applyPushTimes(new String[] { time(2), "noon" }, new long[] { 12, 13 });
		assertEquals(11, PushScheduler.getNextPushId());
		assertEquals(1, SettingsStore.getPushIds(app()).length);

		PushScheduler.setEnabled(false);
		assertEquals(-1, PushScheduler.getNextPushTime());
		assertEquals(-1, PushScheduler.getNextPushId());
		assertTrue(alarms().isEmpty());

		PushScheduler.setEnabled(true);
		assertEquals(1, alarms().size());
		PushScheduler.applyPushTimes(new String[0], new long[0]);
		assertEquals(-1, PushScheduler.getNextPushId());
	}

	@Test
	public void pushIdZeroStopsTheServiceAtOnce() {
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, new Intent()).create().startCommand(0, 4);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(4, shadowOf(service.get()).getStopSelfId());
	}
}
