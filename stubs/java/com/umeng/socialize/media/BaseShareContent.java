// Stand-in for the Umeng share SDK: the content shared to one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
	private String shareContent;
	private String title;
	private String targetUrl;
	private UMImage shareMedia;

	public abstract SHARE_MEDIA getTargetPlatform();

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage shareMedia) {
		this.shareMedia = shareMedia;
	}

	@Override
	public String toString() {
		return getTargetPlatform() + " title=" + title + " content=" + shareContent + " url=" + targetUrl + " " + shareMedia;
	}
}
