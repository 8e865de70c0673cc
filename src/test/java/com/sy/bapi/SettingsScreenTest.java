package com.sy.bapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sy.bapi.push.PushScheduler;
import com.sy.bapi.ui.develop.DevelopActivity;
import com.sy.bapi.ui.main.MainActivity;
import com.sy.bapi.ui.setting.FreeBackActivity;
import com.sy.bapi.ui.setting.SettingsActivity;
import com.sy.prefs.SettingsStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest extends AppState {
	private static final int[] SWITCHES = { R.id.switch_gif, R.id.switch_textsize, R.id.switch_pic, R.id.switch_night, R.id.switch_push };
	private static final String[] KEYS = { "type_gif", "type_size", "type_pic", "type_night", "type_push" };

	private SettingsActivity start() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void switchesShowTheirStoredValuesAndTapsFlipAndStoreThem() {
		SettingsActivity settings = start();
		boolean[] defaults = { false, true, true, false, true };
		for (int i = 0; i < SWITCHES.length; i++) {
			View view = settings.findViewById(SWITCHES[i]);
			assertEquals(KEYS[i], defaults[i], view.isSelected());
			view.performClick();
			assertEquals(KEYS[i], !defaults[i], view.isSelected());
			assertEquals(KEYS[i], !defaults[i], SettingsStore.getTypeSwitches(settings).get(KEYS[i]));
		}
	}

	@Test
	public void pushSwitchCancelsAndSchedulesTheAlarm() {
		SettingsActivity settings = start();
		PushScheduler.applyPushTimes(new String[] { "9:30" }, new long[] { 4 });
		AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
		settings.findViewById(R.id.switch_push).performClick();
		assertEquals(-1, PushScheduler.getNextPushId());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		settings.findViewById(R.id.switch_push).performClick();
		assertEquals(4, PushScheduler.getNextPushId());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void versionFeedbackAndDeveloperEntries() throws Exception {
		SettingsActivity settings = start();
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.version_name)).getText().toString());
		settings.findViewById(R.id.item_version).performClick();
		assertEquals("version: 1.0", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.item_feedback).performClick();
		assertEquals(FreeBackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, settings.findViewById(R.id.header_dev).getVisibility());

		useBackend(new File("stubs/backend/push-data.json"));
		settings = start();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.header_dev).getVisibility());
		settings.findViewById(R.id.header_dev).performClick();
		assertEquals(DevelopActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAfterADisplaySwitchReloadsTheTabs() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager pager = main.get().findViewById(R.id.pager);
		WebView first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.web);
		shadowOf(first).getWebViewClient().onPageStarted(first, "http://127.0.0.1/best.jsp?p=2&s=1.0", null);

		SettingsActivity settings = start();
		settings.findViewById(R.id.switch_push).performClick();
		settings.findViewById(R.id.header_back).performClick();
		assertTrue(settings.isFinishing());
		assertEquals("http://app.backend.example:80/best.jsp?&t=0&s=1.0", shadowOf(first).getLastLoadedUrl());

		settings = start();
		settings.findViewById(R.id.switch_textsize).performClick();
		settings.findViewById(R.id.header_back).performClick();
		assertEquals("http://127.0.0.1/best.jsp?p=2&s=0.8", shadowOf(first).getLastLoadedUrl());

		main.pause();
		settings = start();
		settings.findViewById(R.id.switch_textsize).performClick();
		settings.findViewById(R.id.header_back).performClick();
		assertEquals("javascript:stopVideo()", shadowOf(first).getLastLoadedUrl());
		main.resume();
		assertEquals("http://127.0.0.1/best.jsp?p=2&s=1.0", shadowOf(first).getLastLoadedUrl());

		settings = start();
		settings.findViewById(R.id.switch_textsize).performClick();
		settings.onBackPressed();
		assertEquals("http://127.0.0.1/best.jsp?p=2&s=0.8", shadowOf(first).getLastLoadedUrl());
	}
}
