/*
 * Exercises DevelopActivity, which shows and switches the two ServerConfig settings: the current
 * server on run_mode and the current web API on web_run_mode. It also shows a countdown to the
 * next scheduled push and copies device info. Each case builds a fresh screen through start() and
 * relies on AppState to restore the release settings afterwards. Before
 * ShadowDialog.getLatestDialog is read, idleFor(10) lets the click's posted work run.
 */
package com.sy.bapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.bapi.app.ServerConfig;
import com.sy.bapi.push.PushScheduler;
import com.sy.bapi.ui.develop.DevelopActivity;
import com.sy.bapi.ui.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevelopScreenTest extends AppState {
	private DevelopActivity start() {
		return Robolectric.buildActivity(DevelopActivity.class).setup().get();
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void showsServersAndThePushCountdown() throws Exception {
		DevelopActivity screen = start();
		// These come from the release settings that AppState restores. The server carries the path
		// "mzbl-cps/" and the web API has none, and the push timer shows its no-push text.
		assertEquals("http://app.backend.example:80/mzbl-cps/", text(screen.findViewById(R.id.run_mode)));
		assertEquals("http://app.backend.example:80/", text(screen.findViewById(R.id.web_run_mode)));
		assertEquals("无推送消息", text(screen.findViewById(R.id.push_timer)));

		useBackend(new File("stubs/backend/push-data.json"));
		// Waits until the scheduler has fetched the stub push data and picked a slot. idleUntil
		// stops after ten seconds without failing, so a slow fetch shows up as a failed assertion
		// further on.
		idleUntil(() -> PushScheduler.getNextPushId() >= 0);
		screen = start();
		String first = text(screen.findViewById(R.id.push_timer));
		// The countdown reads hh:mm:ss followed by a suffix. Advancing the main looper clock by
		// 1000 ms must change the shown text.
		assertTrue(first, first.matches("\\d\\d:\\d\\d:\\d\\d后推送"));
		idleFor(1000);
		assertNotEquals(first, text(screen.findViewById(R.id.push_timer)));
	}

	@Test
	public void deviceInfoDialogCopiesItsJson() throws Exception {
		DevelopActivity screen = start();
		screen.findViewById(R.id.item_umeng_device_info).performClick();
		idleFor(10);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("设备号", text(dialog.findViewById(R.id.title)));
		JSONObject json = new JSONObject(text(dialog.findViewById(R.id.content)));
		// The dialog body must parse as JSON with "mac" and "device_id". The positive button
		// copies exactly that JSON text and confirms with a toast.
		assertTrue(json.has("mac") && json.has("device_id"));
		dialog.findViewById(R.id.btn_positive).performClick();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(json.toString(), clipboard.getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Clicks the given row and returns the newest dialog, which is that row's mode picker.
	 */
	private Dialog openRunMode(DevelopActivity screen, int item) {
		screen.findViewById(item).performClick();
		idleFor(10);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void runModeDialogsListTheServersAndBuildACustomOne() throws Exception {
		DevelopActivity screen = start();
		Dialog dialog = openRunMode(screen, R.id.item_web_run_mode);
		// Each preset button is labelled with the server's toString plus a marker. Choosing the
		// develop button sets the web API to ServerConfig.DEV and updates the screen.
		assertEquals(ServerConfig.RELEASE + "(线上)", text(dialog.findViewById(R.id.btn_product)));
		assertEquals(ServerConfig.DEV + "(测试)", text(dialog.findViewById(R.id.btn_develop)));
		dialog.findViewById(R.id.btn_develop).performClick();
		idleFor(10);
		assertEquals(ServerConfig.DEV.toString(), text(screen.findViewById(R.id.web_run_mode)));

		dialog = openRunMode(screen, R.id.item_run_mode);
		assertEquals(ServerConfig.RELEASE_CPS + "(线上)", text(dialog.findViewById(R.id.btn_product)));
		// The path field is prefilled with the current server's path, so the custom server keeps
		// "mzbl-cps/".
		assertEquals("mzbl-cps/", text(dialog.findViewById(R.id.path)));
		((EditText) dialog.findViewById(R.id.ipt_host)).setText("127.0.0.1");
		dialog.findViewById(R.id.btn_custom).performClick();
		assertEquals("请先指定服务器环境", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.ipt_port)).setText("80x");
		dialog.findViewById(R.id.btn_custom).performClick();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.ipt_port)).setText("8080");
		dialog.findViewById(R.id.btn_custom).performClick();
		idleFor(10);
		assertEquals("http://127.0.0.1:8080/mzbl-cps/", text(screen.findViewById(R.id.run_mode)));
	}

	@Test
	public void backAppliesAChangedModeAndReopensMain() throws Exception {
		File pushData = File.createTempFile("push", ".json");
		// One push slot with id 9 at 6:15 and no messages, so an id of 9 can only come from this
		// backend.
		Files.write(pushData.toPath(), "{\"slots\":[{\"id\":9,\"taskTime\":\"6:15\",\"messages\":[]}]}".getBytes("UTF-8"));
		int port = useBackend(pushData);
		// Moves the server off the backend that useBackend pointed at. Push id 9 can then only be
		// learned after the custom mode below points back to it.
		ServerConfig.setCurrentServer(ServerConfig.RELEASE_CPS);
		DevelopActivity screen = start();
		screen.findViewById(R.id.header_back).performClick();
		assertTrue(screen.isFinishing());
		// Back with no mode change only finishes the screen; no MainActivity is started.
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen = start();
		Dialog dialog = openRunMode(screen, R.id.item_run_mode);
		((EditText) dialog.findViewById(R.id.ipt_host)).setText("127.0.0.1");
		((EditText) dialog.findViewById(R.id.ipt_port)).setText(String.valueOf(port));
		dialog.findViewById(R.id.btn_custom).performClick();
		screen.findViewById(R.id.header_back).performClick();
		assertEquals("http://127.0.0.1:" + port + "/mzbl-cps/", ServerConfig.getCurrentServer().toString());
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The restarted main is opened with FLAG_ACTIVITY_CLEAR_TOP. Afterwards the push scheduler
		// fetches from the new server and settles on slot 9.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		idleUntil(() -> PushScheduler.getNextPushId() == 9);
		assertEquals(9, PushScheduler.getNextPushId());
	}
}
