// Stand-in for the Umeng share SDK's configuration: it keeps the SSO handlers and the share board's
// platforms it is handed, and logs them under the tag "umeng".
package com.umeng.socialize.bean;

import android.util.Log;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	static final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();
	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];

	public void setSsoHandler(UMSsoHandler handler) {
		addHandler(handler);
	}

	public static void addHandler(UMSsoHandler handler) {
		handlers.remove(getHandler(handler.getRequestCode()));
		handlers.add(handler);
		Log.i("umeng", "sso handler " + handler.getClass().getSimpleName() + " " + handler.getRequestCode());
	}

	private static UMSsoHandler getHandler(int requestCode) {
		for (UMSsoHandler handler : handlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return getHandler(requestCode);
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		Log.i("umeng", "platforms " + Arrays.toString(platforms));
	}

	public SHARE_MEDIA[] getPlatforms() {
		return platforms;
	}
}
