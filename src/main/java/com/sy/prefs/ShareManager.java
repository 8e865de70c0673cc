/*
 * Sets up the shared social-sharing service for Sina, QQ, QZone, WeChat friends and WeChat
 * Moments, then prepares content and sends shares. The constructor registers the SSO handlers on
 * one static UMSocialService. initInstance keeps the first instance it creates, and getInstance
 * returns it, or null before that. To share, call shareContent first to set per-platform text,
 * then either openShareBoard or postShare for a single platform.
 */
package com.sy.prefs;

import android.app.Activity;
import android.content.Context;

import com.sy.bapi.R;
import com.sy.bapi.util.StringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareManager {

	private static ShareManager instance = null;
	/**
	 * Static, so every ShareManager instance configures and shares through this same service
	 * object.
	 */
	static final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
	private Context context;
	private Activity activity;
	
	/**
	 * Each construction registers the handlers on the shared service again, so initInstance is the
	 * intended route.
	 */
	public ShareManager(Context ctx, Activity act){
		this.context = ctx;
		this.activity = act;
		socialService.getConfig().setSsoHandler(new SinaSsoHandler());
		registerQq();
		registerWeChat();
	}
	
	/**
	 * The Context and Activity from the first call are kept; the arguments of later calls are
	 * ignored.
	 */
	public static ShareManager initInstance(Context ctx, Activity act){
		if(instance == null){
			instance = new ShareManager(ctx, act);
		}
		return instance;
	}
	
	/**
	 * Returns null until initInstance has run.
	 */
	public static ShareManager getInstance(){
		return instance;
	}
	
	
	/**
	 * Only the Moments handler is kept in a field; the friends handler exists only inside
	 * registerWeChat.
	 */
	private UMWXHandler wxHandler;
	
	/**添加微信平台分享**/
	private void registerWeChat() {
		// 添加微信平台 - 好友
		UMWXHandler friendHandler = new UMWXHandler(activity,"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		friendHandler.addToSocialSDK();
		// 支持微信朋友圈
		wxHandler = new UMWXHandler(activity,"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		// Both WeChat handlers use the same credentials; this flag makes the second one target
		// Moments instead of friend chats.
		wxHandler.setToCircle(true);
		wxHandler.addToSocialSDK();
	}

	/**腾迅平台分享**/
	private void registerQq() {
		// QQ and QZone each get their own handler, built with the same app id and key.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
	}
	
	
	
	public static UMSocialService getSocialService() {
		return socialService;
	}



	/**向多平台配置分享内容**/
	public void shareContent(String content, String targetUrl) {
		// An empty or null text falls back to the default share string formatted with the app
		// name.
		if(StringUtils.isEmpty(content))
			content = context.getString(R.string.share_content_default, context.getString(R.string.app_name));
		
		// WeChat and Moments use logo_for_share, while Sina, QZone and QQ use logo.
		UMImage logoForShare = new UMImage(activity, R.drawable.logo_for_share);
		UMImage logo = new UMImage(activity, R.drawable.logo);

		// 设置新浪分享
		SinaShareContent sinaSuccess = new SinaShareContent();
		sinaSuccess.setShareContent(content);
		sinaSuccess.setTitle(context.getString(R.string.share_sina_title, context.getString(R.string.app_name)));
		// A null targetUrl leaves the content without a link set here; the same check repeats for
		// each platform.
		if(targetUrl != null)
			sinaSuccess.setTargetUrl(targetUrl);
		sinaSuccess.setShareMedia(logo);
		// Each platform gets its own content object, and its title comes from a different string
		// resource wrapped around the app name.
		socialService.setShareMedia(sinaSuccess);
		
		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(context.getString(R.string.share_weixin_title, context.getString(R.string.app_name)));
		if(targetUrl != null)
			weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareMedia(logoForShare);
		socialService.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(context.getString(R.string.share_weixin_circle_title, context.getString(R.string.app_name)));
		circleMedia.setShareMedia(logoForShare);
		if(targetUrl != null)
			circleMedia.setTargetUrl(targetUrl);
		socialService.setShareMedia(circleMedia);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		if(targetUrl != null)
			qzone.setTargetUrl(targetUrl);
		qzone.setTitle(context.getString(R.string.share_qzone_title, context.getString(R.string.app_name)));
		qzone.setShareMedia(logo);
		socialService.setShareMedia(qzone);

		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(context.getString(R.string.share_qq_title, context.getString(R.string.app_name)));
		qqShareContent.setShareMedia(logo);
		if(targetUrl != null)
			qqShareContent.setTargetUrl(targetUrl);
		socialService.setShareMedia(qqShareContent);
	}
	

	/**打开分享平台选择面板**/
	public void openShareBoard() {
		// Sets the platforms offered on the board, in this order, every time the board is opened.
		socialService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, 
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, 
				SHARE_MEDIA.SINA);
		socialService.openShare(activity, false);
	}



	/**直接分享**/
	public void postShare(SHARE_MEDIA media) {
		// The listener only checks the result code: eCode 200 is treated as success and any other
		// code as failure.
		socialService.postShare(activity, media, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				String showText = platform.toString();
				if (eCode == 200) {
					showText += "平台分享成功";
				} else {
					showText += "平台分享失败";
				}
			}
		});
	}
	
	
}
