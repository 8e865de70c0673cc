package com.sy.bapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.bapi.ui.main.DetailActivity;
import com.sy.bapi.ui.main.MainActivity;
import com.sy.bapi.ui.setting.SettingsActivity;
import com.sy.h5.H5EventExecutor;
import com.sy.prefs.SettingsStore;
import com.umeng.socialize.sso.SinaSsoHandler;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppState {
	private ActivityController<MainActivity> controller;

	private MainActivity start(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return controller.get();
	}

	private static String tabUrl(MainActivity main, int i) {
		ViewPager pager = main.findViewById(R.id.pager);
		WebView web = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.web);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void tabsLoadTheirPagesWithTheImageScale() {
		MainActivity main = start(null);
		String[] pages = { "best", "gossip", "video", "picture", "joke" };
		for (int i = 0; i < pages.length; i++) {
			assertEquals("http://app.backend.example:80/" + pages[i] + ".jsp?&t=0&s=1.0", tabUrl(main, i));
		}
		controller.destroy();
		SettingsStore.setTypeSwitch(main, "type_size", false);
		assertTrue(tabUrl(start(null), 0).endsWith("&s=0.8"));
	}

	@Test
	public void tabLinksLoadInPlaceAndOtherSitesOpenInTheBrowser() {
		MainActivity main = start(null);
		ViewPager pager = main.findViewById(R.id.pager);
		WebView web = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.web);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.backend.example/n.jsp?id=2"));
		assertEquals("http://app.backend.example/n.jsp?id=2&s=1.0", tabUrl(main, 1));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/c.jsp"));
		assertEquals("http://app.backend.example/n.jsp?id=2&s=1.0", tabUrl(main, 1));
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://other.example/c.jsp", browser.getDataString());
	}

	@Test
	public void tappingATabSelectsItsPageAndTracksIt() {
		MainActivity main = start(null);
		LinearLayout tabs = main.findViewById(R.id.tabs);
		String[] titles = { "精选", "八卦", "视频", "图片", "段子" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
		}
		ShadowLog.clear();
		tabs.getChildAt(3).performClick();
		assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("图片", ((TextView) main.findViewById(R.id.pager_title)).getText().toString());
		assertTrue(tabs.getChildAt(3).isSelected());
		assertTrue(umengLog().contains("page end 精选"));
		assertTrue(umengLog().contains("page start 图片"));
	}

	static String umengLog() {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("umeng")) {
			all.append(item.msg).append('\n');
		}
		return all.toString();
	}

	private static void swipe(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void swipeUpHidesTheTabsAndSwipeDownShowsThem() {
		MainActivity main = start(null);
		View gesture = main.findViewById(R.id.gesture_detect);
		int slop = ViewConfiguration.get(main).getScaledTouchSlop() * 3;
		swipe(gesture, 300, 300 - slop * 3);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tab_container).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.pager_title).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.main_title).getVisibility());
		swipe(gesture, 100, 100 + slop * 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_container).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.pager_title).getVisibility());
		swipe(gesture, 300, 300 - slop * 3);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_container).getVisibility());
		idleFor(1000);
		swipe(gesture, 100, 99);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_container).getVisibility());
	}

	@Test
	public void settingsButtonOpensSettings() {
		MainActivity main = start(null);
		main.findViewById(R.id.settings_tv).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondBackWithinTwoSecondsExits() {
		MainActivity main = start(null);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void openUrlExtraOpensDetail() {
		MainActivity main = start(new Intent().putExtra("open_url", "http://127.0.0.1/a.jsp?id=3"));
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://127.0.0.1/a.jsp?id=3&s=1.0", detail.getStringExtra("u"));
	}

	@Test
	public void forwardExtraStartsOnlyThisAppsActivity() {
		Intent own = new Intent().setClassName("com.sy.bapi", SettingsActivity.class.getName());
		MainActivity main = start(new Intent().putExtra("forward", own));
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		controller.destroy();

		Intent other = new Intent().setComponent(new ComponentName("com.other.app", "com.other.app.Main"));
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(other.getComponent());
		main = start(new Intent().putExtra("forward", other));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void subtitleMessageOpensDetailOfTheApiUrl() throws Exception {
		MainActivity main = start(null);
		H5EventExecutor.getInstance().sendSubtitleMessage("");
		idleFor(10);
		assertNull(shadowOf(main).getNextStartedActivity());
		H5EventExecutor.getInstance().sendSubtitleMessage("news/7.jsp");
		idleFor(10);
		assertEquals("http://app.backend.example:80/news/7.jsp?s=1.0", shadowOf(main).getNextStartedActivity().getStringExtra("u"));
	}

	@Test
	public void activityResultReachesTheSsoHandler() throws Exception {
		MainActivity main = start(null);
		ShadowLog.clear();
		int code = new SinaSsoHandler().getRequestCode();
		java.lang.reflect.Method onResult = MainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		onResult.setAccessible(true);
		onResult.invoke(main, code, Activity.RESULT_OK, null);
		assertTrue(umengLog().contains("authorize SINA " + code + " -1"));
	}
}
