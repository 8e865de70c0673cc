/*
 * Submits text from FreeBackActivity to the local backend started by AppState. Each case checks
 * what reaches the backend's feedback file, which toast appears and whether the screen closes.
 * start() sets the subscriber and device IDs on the shadow TelephonyManager before any submit
 * reads them. AppState clears DeviceInfo's cached subscriber ID after each case, so these values
 * are the ones sent. The cases are a successful send, blank text, a server path the app treats as
 * failure, and a port with no listener.
 */
package com.sy.bapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.sy.bapi.app.ServerConfig;
import com.sy.bapi.ui.setting.FreeBackActivity;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackScreenTest extends AppState {
	private FreeBackActivity start(String text) throws Exception {
		FreeBackActivity screen = Robolectric.buildActivity(FreeBackActivity.class).setup().get();
		TelephonyManager phone = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSubscriberId("460001234567890");
		shadowOf(phone).setDeviceId("860000000000001");
		((EditText) screen.findViewById(R.id.advice_feedback_edit)).setText(text);
		return screen;
	}

	private static void submitAndExpect(FreeBackActivity screen, String toast) throws Exception {
		screen.findViewById(R.id.submit_advice).performClick();
		idleUntil(() -> ShadowToast.showedToast(toast));
		assertTrue(toast, ShadowToast.showedToast(toast));
	}

	@Test
	public void feedbackIsSentWithTheDeviceFactsAndClosesTheScreen() throws Exception {
		useBackend(new File("stubs/backend/push-data.json"));
		FreeBackActivity screen = start("  图片加载太慢 ");
		screen.findViewById(R.id.submit_advice).performClick();
		// A progress dialog is showing while the request is in flight, and it is dismissed once
		// the success toast appears and the screen finishes.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		String done = screen.getString(R.string.more_advice_submit_sucessful);
		idleUntil(() -> ShadowToast.showedToast(done));
		assertTrue(ShadowToast.showedToast(done));
		assertTrue(screen.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String stored = new String(Files.readAllBytes(feedbackFile.toPath()), "UTF-8");
		// The text arrives trimmed, so "  图片加载太慢 " is sent as "图片加载太慢". The subscriber ID is sent
		// in the field named netType. sdkVersion carries the emulated Build.VERSION.SDK_INT.
		for (String fact : new String[] { "\"content\":\"图片加载太慢\"", "\"netType\":\"460001234567890\"", "\"deviceImei\":\"860000000000001\"",
				"\"sdkVersion\":\"35\"", "\"cpuVersion\":", "\"model\":", "\"manufacturer\":", "\"appVersion\":\"1\"", "\"channelId\":\"official\"", "\"uuid\":" }) {
			assertTrue(fact + " in " + stored, stored.contains(fact));
		}
		// None of the IDs or the feedback text may appear in any logged message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.matches("(?s).*(460001234567890|860000000000001|图片加载太慢).*"));
		}
	}

	@Test
	public void blankTextSendsNothing() throws Exception {
		useBackend(new File("stubs/backend/push-data.json"));
		FreeBackActivity screen = start("   ");
		submitAndExpect(screen, screen.getString(R.string.more_advice_null_tips));
		// An empty feedback file shows that no request reached the backend, and the screen stays
		// open.
		assertEquals(0, feedbackFile.length());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void anotherAnswerFailsAndAnUnreachableServerIsReported() throws Exception {
		int port = useBackend(new File("stubs/backend/push-data.json"));
		// The backend does not answer this path the way the app expects, so the submit reports
		// failure and the screen stays open.
		ServerConfig.setCurrentServer(new ServerConfig("127.0.0.1", port, "other/", false));
		FreeBackActivity screen = start("建议");
		submitAndExpect(screen, "失败");
		assertFalse(screen.isFinishing());

		// Binding port 0 and closing it yields a port that very likely has no listener, so the
		// connection fails and the app reports a server connection error.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		ServerConfig.setCurrentServer(new ServerConfig("127.0.0.1", socket.getLocalPort(), "mzbl-cps/", false));
		submitAndExpect(screen, "服务器连接异常");
	}
}
