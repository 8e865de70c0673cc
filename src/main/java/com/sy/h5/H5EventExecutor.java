/*
 * Process-wide singleton that carries out the page bridge's requests. It reads display switches
 * from SettingsStore, and it stores and looks up per-item button types through DatabaseManager. It
 * also drives ShareManager, copies text to the clipboard and posts title messages to a UI Handler.
 * getInstance(Context) must be called once before the no-argument getInstance is useful, and
 * setHandler must run before titles are sent.
 */
package com.sy.h5;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.Toast;

import com.sy.bapi.util.DeviceInfo;
import com.sy.bapi.util.StringUtils;
import com.sy.prefs.SettingsStore;
import com.sy.prefs.ShareManager;
import com.sy.storage.ButtonTypeDatabaseHelper;
import com.sy.storage.DatabaseManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;

public class H5EventExecutor {
	//成员变量
	private static H5EventExecutor instance;
	
	private ShareManager shareManager;
	private DatabaseManager databaseManager;
	private Context context;
	private Handler handler;
	
	private H5EventExecutor(Context context){
		// Keeps the application context so the singleton does not hold an Activity;
		// DatabaseManager still receives the context as passed in.
		this.context = context.getApplicationContext();
		this.databaseManager = DatabaseManager.getInstance(context);
		this.shareManager = ShareManager.getInstance();
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public static H5EventExecutor getInstance(Context context){
		if(instance == null){
			instance = new H5EventExecutor(context);
		}
		return instance;
	}
	public static H5EventExecutor getInstance(){
		return instance;
	}
	
	public int getGifSetting(){
		boolean isGif = SettingsStore.getTypeSwitches(context).get(
				"type_gif");
		return isGif == true ? 1 : 0;
	}
	public int getTextSizeSetting(){
		boolean isTextSize = SettingsStore.getTypeSwitches(context).get(
				"type_size");
		return isTextSize == true ? 1 : 0;
	}
	public int getPicSetting(){
		DeviceInfo deviceInfo = new DeviceInfo(context);
		int isPic = SettingsStore.getTypeSwitches(context).get(
				"type_pic") ? 1 : 0;
		// When the picture switch is off, a network type of 1 still turns pictures on; any other
		// type returns 0.
		if (isPic != 1) {
			if (deviceInfo.getNetworkType() == 1) {
				isPic = 1;
			}
			Log.e("H5EventExecutor","showPic "+"当前网络："+deviceInfo.getNetworkType());
		}
		return isPic;
	}
	public int getNightModeSetting(){
		boolean isNightMode = SettingsStore.getTypeSwitches(context).get(
				"type_night");
		return isNightMode == true ? 1 : 0;
	}
	public void saveButtonType(final String itemId, final int type){
		this.databaseManager.saveButtonType(itemId, type);
	}
	public String getButtonType(final String[] itemId){
		// 各条目的类型以"-"连接，未保存的条目为0
		String buttonTypes = "";
		// Loads all rows once, then scans them for each requested id and keeps the first match.
		// Example: ids [a, b] with one row a→2 give "2-0"; an empty array gives an empty string.
		ArrayList<HashMap<String, Object>> typeTables = this.databaseManager.getButtonTypes();
		HashMap<String, Object> typeTable;
		
		int i=0;
		for(;i<itemId.length;i++){
			int type = 0;
			int size = typeTables.size();
			for(int j=0; j<size; j++){
				typeTable = typeTables.get(j);
				if(typeTable.get(ButtonTypeDatabaseHelper.itemIdColumn).toString().equals(itemId[i])){
					type = (Integer)typeTable.get(ButtonTypeDatabaseHelper.typeColumn);
					break;
				}
			}
			buttonTypes = i == 0 ? "" + type : buttonTypes + "-" + type;
		}
		Log.e("H5EventExecutor","getBtType "+buttonTypes);
		return buttonTypes;
	}
	public void openShare(final String content, final String url){
		shareManager.shareContent(content, url);
		shareManager.openShareBoard();
	}
	public void performShare(final int sharePlatform, final String content, final String url){
		shareManager.shareContent(content, url);
		// Codes 1 to 5 each pick one SHARE_MEDIA target; any other code sets the content but posts
		// nothing.
		switch (sharePlatform) {
		case 1:
			shareManager.postShare(SHARE_MEDIA.WEIXIN);
			break;
		case 2:
			shareManager.postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case 3:
			shareManager.postShare(SHARE_MEDIA.QQ);
			break;
		case 4:
			shareManager.postShare(SHARE_MEDIA.QZONE);
			break;
		case 5:
			shareManager.postShare(SHARE_MEDIA.SINA);
			break;
		}
	}
	public void copyContent(String url){
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(url.trim());
		Toast.makeText(context, "链接地址已复制到剪贴板。", Toast.LENGTH_SHORT).show();
	}
	public void sendTitleMessage(String message) {
		if (!StringUtils.isEmpty(message)) {
			Message msg = new Message();
			// A what of 5 marks a title and a what of 1 a subtitle; the handler tells them apart
			// by this value, so the two must stay distinct.
			msg.what = 5;
			msg.obj = message;
			// Throws if setHandler has not been called, since handler is then null.
			this.handler.sendMessage(msg);
		}
	}
	
	public void sendSubtitleMessage(String message){
		if (!StringUtils.isEmpty(message)) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = message;
			this.handler.sendMessage(msg);
		} 
	}

	public void goBack(){
		
	}
	public String getUuid(){
		// The UUID comes from SettingsStore as stored for this app context.
		return SettingsStore.getAppUuid(context);
	}
}
