package com.sy.bapi;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sy.bapi.push.PushScheduler;
import com.sy.bapi.ui.main.LoadingActivity;
import com.sy.bapi.ui.main.MainActivity;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app as Android would, against the backend replacement, and prints
 * what the user sees. Run it with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp extends AppState {
	@Test
	public void run() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		int port = useBackend(new File("stubs/backend/push-data.json"));
		System.out.println("backend replacement on 127.0.0.1:" + port);
		idleFor(2000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
		System.out.println("title: " + ((TextView) main.findViewById(R.id.pager_title)).getText());
		ViewPager pager = main.findViewById(R.id.pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			WebView web = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.web);
			System.out.println("tab " + pager.getAdapter().getPageTitle(i) + ": " + shadowOf(web).getLastLoadedUrl());
		}
		idleUntil(() -> PushScheduler.getNextPushId() >= 0);
		long next = PushScheduler.getNextPushTime();
		System.out.println(next < 0 ? "no push scheduled" : "next push: id " + PushScheduler.getNextPushId() + " at "
				+ new Date(System.currentTimeMillis() + next - android.os.SystemClock.elapsedRealtime()));
	}
}
