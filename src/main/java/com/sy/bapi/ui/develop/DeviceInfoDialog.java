/*
 * Dialog that shows a JSON string of device identifiers in the shared common dialog layout, with
 * one button that copies that text to the clipboard and the negative button hidden. The text comes
 * from the static getDeviceInfo, which can also be called without the dialog.
 */
package com.sy.bapi.ui.develop;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bapi.R;
import com.sy.bapi.ui.BaseDialogFragment;

public class DeviceInfoDialog extends BaseDialogFragment implements
		View.OnClickListener {

	private View closeButton;
	private TextView titleText, contentText, copyButton, hiddenButton;

	@Override
	protected View createContentView(Bundle savedState) {
		View cv = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_common, null, false);
		closeButton = cv.findViewById(R.id.close);
		titleText = (TextView) cv.findViewById(R.id.title);
		contentText = (TextView) cv.findViewById(R.id.content);
		copyButton = (TextView) cv.findViewById(R.id.btn_positive);
		hiddenButton = (TextView) cv.findViewById(R.id.btn_negative);

		titleText.setText("设备号");
		contentText.setText(getDeviceInfo(getActivity()));
		copyButton.setText("复制");
		hiddenButton.setVisibility(View.GONE);

		copyButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return cv;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close:
			dismiss();
			break;

		case R.id.btn_positive:
			ClipboardManager cmb = (ClipboardManager) getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the displayed text, that is, exactly what getDeviceInfo returned when the
			// view was built.
			cmb.setText(contentText.getText());
			Toast.makeText(getActivity(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Builds a JSON object with keys mac and device_id. device_id falls back from the telephony
	 * device id to the Wi-Fi MAC and then to ANDROID_ID, taking the first non-empty one. Any
	 * exception is printed and gives null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			// The raw MAC is stored before the variable is reused to carry the chosen device id.
			json.put("mac", mac);
			if (!com.sy.bapi.util.StringUtils.isEmpty(device_id)) {
				mac = device_id;
			}
			if (com.sy.bapi.util.StringUtils.isEmpty(mac)) {
				mac = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", mac);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
