// Stand-in for the Umeng share SDK's single-sign-on handler of one platform: it signs in nowhere and
// logs what it is handed under the tag "umeng".
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	protected SHARE_MEDIA platform;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	/** The request code of this platform's sign-in screen. */
	public int getRequestCode() {
		return 5000 + platform.ordinal();
	}

	public void addToSocialSDK() {
		SocializeConfig.addHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.i("umeng", "authorize " + platform + " " + requestCode + " " + resultCode);
	}
}
