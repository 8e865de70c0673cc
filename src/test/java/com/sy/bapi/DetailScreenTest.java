/*
 * Drives DetailActivity's WebView callbacks and BridgeActivity's forwarding through Robolectric
 * shadows. The checks look at loaded URLs and started intents instead of real page loads. The
 * detail case follows one screen from launch through link handling, the loading view, the title,
 * pause and back. The bridge cases vary two things: whether the activity is the task root, and
 * which package the forwarded intent targets.
 */
package com.sy.bapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sy.bapi.ui.main.BridgeActivity;
import com.sy.bapi.ui.main.DetailActivity;
import com.sy.bapi.ui.main.MainActivity;
import com.sy.bapi.ui.setting.SettingsActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest extends AppState {
	@Test
	public void detailLoadsLinksInPlaceShowsTitleAndLoadingAndStopsVideoOnPause() throws Exception {
		useBackend(new File("stubs/backend/push-data.json"));
		ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("u", "http://127.0.0.1/a.jsp?id=1")).setup();
		DetailActivity detail = controller.get();
		WebView web = detail.findViewById(R.id.web);
		// The screen adds s=1.0 when the URL has no s parameter, so "a.jsp?id=1" becomes
		// "a.jsp?id=1&s=1.0".
		assertEquals("http://127.0.0.1/a.jsp?id=1&s=1.0", shadowOf(web).getLastLoadedUrl());

		// Returning true means the screen handled the link itself. An existing s=0.5 is rewritten
		// in place to s=1.0, and the other parameters keep their order.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/b.jsp?s=0.5&x=1"));
		assertEquals("http://127.0.0.1/b.jsp?s=1.0&x=1", shadowOf(web).getLastLoadedUrl());
		// A link to another host is also consumed, but the WebView's last URL stays unchanged. The
		// link goes out instead as the ACTION_VIEW intent checked below.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/c.jsp"));
		assertEquals("http://127.0.0.1/b.jsp?s=1.0&x=1", shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://other.example/c.jsp", browser.getDataString());

		View loading = detail.findViewById(R.id.loading);
		// The loading view shows from page start until page finish, and then the WebView is
		// visible. The title comes from the chrome client's onReceivedTitle.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1/b.jsp", null);
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "头条");
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/b.jsp");
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("头条", ((TextView) detail.findViewById(R.id.title)).getText().toString());

		controller.pause();
		// Pausing loads a javascript: URL that calls the page's stopVideo function.
		assertEquals("javascript:stopVideo()", shadowOf(web).getLastLoadedUrl());
		detail.findViewById(R.id.header_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void bridgeAtTaskRootStartsMainWithTheForward() {
		// As task root, the bridge starts MainActivity and puts the whole forward intent inside it
		// under the "forward" extra.
		Intent forward = new Intent().setClassName("com.sy.bapi", MainActivity.class.getName()).putExtra("open_url", "http://127.0.0.1/x");
		BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, new Intent().putExtra("forward", forward)).setup().get();
		Intent started = shadowOf(bridge).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://127.0.0.1/x", ((Intent) started.getParcelableExtra("forward")).getStringExtra("open_url"));
		assertTrue(bridge.isFinishing());
	}

	@Test
	public void bridgeInsideATaskStartsOnlyThisAppsForward() {
		Intent own = new Intent().setClassName("com.sy.bapi", SettingsActivity.class.getName());
		ActivityController<BridgeActivity> controller = Robolectric.buildActivity(BridgeActivity.class, new Intent().putExtra("forward", own));
		// setIsTaskRoot must be called before setup so that onCreate already sees the activity as
		// not the root.
		shadowOf(controller.get()).setIsTaskRoot(false);
		assertEquals(own.getComponent(), shadowOf(controller.setup().get()).getNextStartedActivity().getComponent());

		Intent other = new Intent().setComponent(new ComponentName("com.other.app", "com.other.app.Main"));
		controller = Robolectric.buildActivity(BridgeActivity.class, new Intent().putExtra("forward", other));
		// Registering the other app's activity makes the intent resolvable. The null result
		// therefore shows that the bridge declines it because of its package, not because nothing
		// matches.
		shadowOf(controller.get().getPackageManager()).addActivityIfNotPresent(other.getComponent());
		shadowOf(controller.get()).setIsTaskRoot(false);
		assertNull(shadowOf(controller.setup().get()).getNextStartedActivity());
		assertTrue(controller.get().isFinishing());
	}
}
