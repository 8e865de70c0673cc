// Stand-in for the Umeng share service: it keeps the content set for each platform and logs what it
// is handed under the tag "umeng". No post reaches any platform: postShare tells its listener so.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
	/** The code a post reports: nothing was sent. */
	public static final int NOT_SENT = -1;

	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
		Log.i("umeng", "content " + content);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Log.i("umeng", "board " + Arrays.toString(config.getPlatforms()));
	}

	public void postShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		Log.i("umeng", "post " + platform + " " + contents.get(platform));
		listener.onComplete(platform, NOT_SENT, new SocializeEntity());
	}
}
