/*
 * Screen with no layout that finishes itself in onCreate. As task root it relays the forward
 * intent, possibly null, to MainActivity, which checks it; otherwise it starts the forward intent
 * itself only when that intent resolves to an activity in this app.
 */
package com.sy.bapi.ui.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * 转发 "forward" 中的 Intent；若自身是任务栈根则先启动 MainActivity
 */
public class BridgeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent forward = getIntent().getParcelableExtra("forward");
		if (isTaskRoot()) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("forward", forward);
			startActivity(intent);
		} else {
			if (forward != null && isOwnActivity(forward)) {
				startActivity(forward);
			}
		}
		finish();
	}

	private boolean isOwnActivity(Intent intent) {
		// URI grant flags are cleared on the intent itself before it is launched, so forwarding
		// passes no read or write grants.
		intent.setFlags(intent.getFlags()
				& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		ComponentName target = intent.resolveActivity(getPackageManager());
		return target != null && getPackageName().equals(target.getPackageName());
	}

}
