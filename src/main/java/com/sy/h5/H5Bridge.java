/*
 * Exposes methods to page JavaScript through a WebView interface and forwards each call to the
 * shared H5EventExecutor. Settings come back as 1 or 0 ints and button types as one joined string.
 * H5EventExecutor.getInstance(Context) must have run before a bridge is built, since the
 * no-argument getInstance returns whatever instance exists, possibly null.
 */
package com.sy.h5;

import android.webkit.JavascriptInterface;

public class H5Bridge {
	private H5EventExecutor executor;

	public H5Bridge(){
		this.executor = H5EventExecutor.getInstance();
	}
	
	
	@JavascriptInterface
	public void gotoFrame(String flag){
	}
	
	@JavascriptInterface
	public void saveBtType(String itemId,int btType){
		executor.saveButtonType(itemId, btType);
	}
	
	@JavascriptInterface
	public String getBtType(String[] itemId){
		return executor.getButtonType(itemId);
	}
	
	@JavascriptInterface
	public void openShare(String content,String url){
		executor.openShare(content, url);
	}
	
	@JavascriptInterface
	public void performShare(int sharePlatform, String content, String url){
		executor.performShare(sharePlatform, content, url);
	}
	
	@JavascriptInterface
	public void contentCopy(String url){
		executor.copyContent(url);
	}

	@JavascriptInterface
	public void onWebPageStart(String log){
	}
	@JavascriptInterface
	public void onWebPageEnd(String log){
	}
	
	
	@JavascriptInterface
	public int showGif(){
		return executor.getGifSetting();
	}
	
	@JavascriptInterface
	public int showTextSize(){
		return executor.getTextSizeSetting();
	}
	
	@JavascriptInterface
	public int showPic(){
		return executor.getPicSetting();
	}
	
	@JavascriptInterface
	public int showNightMode(){
		return executor.getNightModeSetting();
	}
	@JavascriptInterface
	public void setTitle(String title,String subtitle){
		// Title and subtitle each post a separate handler message, and an empty one is skipped.
		executor.sendTitleMessage(title);
		executor.sendSubtitleMessage(subtitle);
	}
	
	@JavascriptInterface
	public boolean isAndroid(){
		return true;
	}
	@JavascriptInterface
	public String getUUID(){
		return executor.getUuid();
	}
	@JavascriptInterface
	public void back(){
		executor.goBack();
	}
}
