/*
 * Inherits all of its behaviour from the social library's WeChat callback activity and adds
 * nothing.
 */
package com.sy.bapi.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
