package com.sy.bapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.bapi.app.ChannelReader;
import com.sy.bapi.app.ServerConfig;
import com.sy.bapi.push.PushScheduler;
import com.sy.bapi.ui.main.LoadingActivity;
import com.sy.bapi.ui.main.MainActivity;
import com.sy.prefs.SettingsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppState {
	@Test
	public void launcherOpensMainWithFiveTabs() {
		assertEquals(ServerConfig.RELEASE_CPS, ServerConfig.getCurrentServer());
		assertTrue(MainScreenTest.umengLog().contains("analytics debug false"));
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		idleFor(1900);
		assertEquals(null, shadowOf(loading).getNextStartedActivity());
		idleFor(100);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		LinearLayout tabs = main.findViewById(R.id.tabs);
		String[] titles = { "精选", "八卦", "视频", "图片", "段子" };
		assertEquals(titles.length, tabs.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
		}
	}

	@Test
	public void backDuringTheWaitOpensNothing() {
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		loading.get().onBackPressed();
		loading.pause().stop().destroy();
		idleFor(2000);
		assertEquals(null, shadowOf(loading.get()).getNextStartedActivity());
	}

	@Test
	public void uuidIsStoredOnceAndThePushSwitchApplied() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		String uuid = SettingsStore.getAppUuid(org.robolectric.RuntimeEnvironment.getApplication());
		assertEquals(36, uuid.length());
		PushScheduler.applyPushTimes(new String[] { "9:30" }, new long[] { 2 });
		SettingsStore.setTypeSwitch(org.robolectric.RuntimeEnvironment.getApplication(), "type_push", false);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertEquals(uuid, SettingsStore.getAppUuid(org.robolectric.RuntimeEnvironment.getApplication()));
		assertEquals(-1, PushScheduler.getNextPushId());
	}

	@Test
	public void channelComesFromTheApkThenTheMetaDataThenOfficial() throws Exception {
		File apk = File.createTempFile("app", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("META-INF/sychannel_2"));
		zip.write(" Develop \nsecond line".getBytes("UTF-8"));
		zip.close();
		ApplicationInfo info = new ApplicationInfo();
		info.sourceDir = apk.getPath();
		info.metaData = new Bundle();
		info.metaData.putString("UMENG_CHANNEL", "Market ");
		ChannelReader.loadChannel(info);
		assertEquals("develop", ChannelReader.getChannel());
		assertTrue(ChannelReader.isDevelop() && ChannelReader.isFromApk());

		info.sourceDir = File.createTempFile("none", ".apk").getPath();
		ChannelReader.loadChannel(info);
		assertEquals("market", ChannelReader.getChannel());
		assertFalse(ChannelReader.isDevelop());

		info.metaData = new Bundle();
		ChannelReader.loadChannel(info);
		assertEquals("official", ChannelReader.getChannel());
	}
}
