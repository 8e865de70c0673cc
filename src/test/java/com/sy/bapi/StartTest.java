package com.sy.bapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.bapi.ui.main.LoadingActivity;
import com.sy.bapi.ui.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensMainWithFiveTabs() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		LinearLayout tabs = main.findViewById(R.id.tabs);
		assertEquals(5, tabs.getChildCount());
		assertEquals("精选", ((TextView) tabs.getChildAt(0)).getText().toString());
	}
}
