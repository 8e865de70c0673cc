// Stand-in for the Umeng share SDK's WeChat callback screen: WeChat never calls back here, so it
// logs its start under the tag "umeng" and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("umeng", "wechat callback " + getIntent());
		finish();
	}
}
