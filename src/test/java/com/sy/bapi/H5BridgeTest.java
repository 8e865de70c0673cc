/*
 * Calls the JavaScript interface that the WebView on MainActivity's second pager page registers
 * under the name "android". Each method is checked for its effect on stored settings, the
 * clipboard, toasts, MainActivity's handler and the share log. openMain builds a fresh
 * MainActivity before every case and clears the log, so each share check sees only its own output.
 * That output is read through MainScreenTest.umengLog.
 */
package com.sy.bapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.sy.bapi.ui.main.MainActivity;
import com.sy.bapi.wxapi.WXEntryActivity;
import com.sy.h5.H5Bridge;
import com.sy.prefs.SettingsStore;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest extends AppState {
	private MainActivity main;
	private H5Bridge bridge;

	@Before
	public void openMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = main.findViewById(R.id.pager);
		// getItem(1) must return the fragment whose view was created during setup, since the
		// WebView is looked up in that view.
		WebView web = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.web);
		bridge = (H5Bridge) shadowOf(web).getJavascriptInterface("android");
		ShadowLog.clear();
	}

	@Test
	public void buttonTypesAreSavedAndReadBackPerId() {
		// With no ids the result is the empty string. Ids are joined with '-', and an id never
		// saved reads as 0. [a, b] gives "0-2" because b keeps its first saved value, 2, and the
		// later save of 5 does not replace it. The id containing quotes and SQL text is stored and
		// read back as an ordinary key.
		assertEquals("", bridge.getBtType(new String[0]));
		bridge.saveBtType("b", 2);
		bridge.saveBtType("b'); drop table buttontype; --", 3);
		bridge.saveBtType("b", 5);
		assertEquals("0-2", bridge.getBtType(new String[] { "a", "b" }));
		assertEquals("3", bridge.getBtType(new String[] { "b'); drop table buttontype; --" }));
	}

	/**
	 * Replaces the active network with a connected one of the given ConnectivityManager type.
	 */
	private static void network(int type) {
		ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void displaySettingsFollowTheSwitchesAndWifiForcesPictures() {
		// Defaults are gif 0, text size 1 and night 0. Each getter reports 1 or 0 according to its
		// SettingsStore switch, so turning type_size off gives 0.
		assertEquals(0, bridge.showGif());
		assertEquals(1, bridge.showTextSize());
		assertEquals(0, bridge.showNightMode());
		SettingsStore.setTypeSwitch(main, "type_gif", true);
		SettingsStore.setTypeSwitch(main, "type_size", false);
		SettingsStore.setTypeSwitch(main, "type_night", true);
		assertEquals(1, bridge.showGif());
		assertEquals(0, bridge.showTextSize());
		assertEquals(1, bridge.showNightMode());

		// On mobile, pictures follow the type_pic switch, which is on by default. On Wi-Fi,
		// showPic returns 1 even with the switch off.
		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals(1, bridge.showPic());
		SettingsStore.setTypeSwitch(main, "type_pic", false);
		assertEquals(0, bridge.showPic());
		network(ConnectivityManager.TYPE_WIFI);
		assertEquals(1, bridge.showPic());
	}

	@Test
	public void titlesGoToMainsHandlerAndTheSubtitleOpensDetail() throws Exception {
		Field field = MainActivity.class.getDeclaredField("messageHandler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(main);
		bridge.setTitle("今日", "");
		// A non-empty title posts message 5, and not message 1, to MainActivity's messageHandler.
		// idleFor(10) drains it before the next call.
		assertTrue(handler.hasMessages(5));
		assertFalse(handler.hasMessages(1));
		idleFor(10);
		bridge.setTitle("", "news/1.jsp");
		assertFalse(handler.hasMessages(5));
		idleFor(10);
		assertEquals("http://app.backend.example:80/news/1.jsp?s=1.0", shadowOf(main).getNextStartedActivity().getStringExtra("u"));
	}

	@Test
	public void uuidAndroidAndCopy() {
		SettingsStore.setAppUuid(main, "uuid-1");
		assertEquals("uuid-1", bridge.getUUID());
		assertTrue(bridge.isAndroid());
		// The copied text is trimmed before it reaches the clipboard, and a toast confirms the
		// copy.
		bridge.contentCopy("  http://127.0.0.1/a.jsp ");
		assertEquals("http://127.0.0.1/a.jsp", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("链接地址已复制到剪贴板。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openShareSetsFivePlatformsAndOpensTheBoard() {
		// With empty text and a null url, each of the five platforms gets title "Bapi" and the
		// share_content_default text formatted with "Bapi". The board lists the platforms in its
		// own order.
		bridge.openShare("", null);
		String log = MainScreenTest.umengLog();
		String fallback = main.getString(R.string.share_content_default, "Bapi");
		for (String platform : new String[] { "SINA", "WEIXIN", "WEIXIN_CIRCLE", "QZONE", "QQ" }) {
			assertTrue(log, log.contains("content " + platform + " title=Bapi content=" + fallback + " url=null"));
		}
		assertTrue(log, log.contains("board [WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA]"));
	}

	@Test
	public void performSharePostsToTheChosenPlatformOnly() {
		String[] platforms = { "WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE", "SINA" };
		// Codes 1 to 5 map in order to WEIXIN, WEIXIN_CIRCLE, QQ, QZONE and SINA, and each posts
		// only to that platform. Code 9 posts nothing.
		for (int code = 1; code <= 5; code++) {
			ShadowLog.clear();
			bridge.performShare(code, "段子", "http://127.0.0.1/j.jsp");
			assertTrue(MainScreenTest.umengLog().contains("post " + platforms[code - 1] + " " + platforms[code - 1] + " title=Bapi content=段子 url=http://127.0.0.1/j.jsp"));
		}
		ShadowLog.clear();
		bridge.performShare(9, "段子", "http://127.0.0.1/j.jsp");
		assertFalse(MainScreenTest.umengLog().contains("post "));
	}

	@Test
	public void weChatEntryStarts() {
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// The entry activity logs its callback and finishes immediately after setup.
		assertTrue(entry.isFinishing());
		assertTrue(MainScreenTest.umengLog().contains("wechat callback"));
	}
}
