// Stand-in for the Umeng share SDK: an image given by its resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	@Override
	public String toString() {
		return "image " + resId;
	}
}
