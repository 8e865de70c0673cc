/*
 * Dialog for choosing a server, either for the main server or for the web API, depending on the
 * "wb" argument. The production and test buttons map to fixed ServerConfig constants, using the
 * _CPS ones when not in web mode. The custom button builds a config from the host, port and path
 * fields. The choice is handed to the hosting activity through OnModeSelectedListener and the
 * dialog closes; the dialog never applies the choice itself.
 */
package com.sy.bapi.ui.develop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bapi.R;
import com.sy.bapi.ui.BaseDialogFragment;

public class RunModeDialog extends BaseDialogFragment implements
		View.OnClickListener {

	private View closeButton;
	private TextView productButton, developButton, customButton;
	private EditText hostInput, portInput;
	private TextView pathInput;
	private boolean webMode;

	/**
	 * The flag travels in the arguments Bundle so it is restored when the system recreates the
	 * fragment.
	 */
	public static RunModeDialog newInstance(boolean isWeb) {
		RunModeDialog dg = new RunModeDialog();
		Bundle bd = new Bundle();
		bd.putBoolean("wb", isWeb);
		dg.setArguments(bd);
		return dg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Missing arguments fall back to false, which means main-server mode.
		webMode = bundle != null ? bundle.getBoolean("wb", false) : false;
	}

	@Override
	protected View createContentView(Bundle savedState) {
		View cv = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_select_run_mode, null, false);
		closeButton = cv.findViewById(R.id.close);
		productButton = (TextView) cv.findViewById(R.id.btn_product);
		developButton = (TextView) cv.findViewById(R.id.btn_develop);
		customButton = (TextView) cv.findViewById(R.id.btn_custom);
		hostInput = (EditText) cv.findViewById(R.id.ipt_host);
		portInput = (EditText) cv.findViewById(R.id.ipt_port);
		pathInput = (TextView) cv.findViewById(R.id.path);

		productButton.setText((webMode ? com.sy.bapi.app.ServerConfig.RELEASE.toString()
				: com.sy.bapi.app.ServerConfig.RELEASE_CPS.toString()) + "(线上)");
		developButton
				.setText((webMode ? com.sy.bapi.app.ServerConfig.DEV.toString()
						: com.sy.bapi.app.ServerConfig.DEV_CPS.toString()) + "(测试)");
		customButton.setText("自定义");
		// Only main-server mode gets a default path. Custom needs a non-empty path, so in web mode
		// it is accepted only once the path view holds text.
		pathInput.setText(webMode ? "" : "mzbl-cps/");

		productButton.setOnClickListener(this);
		developButton.setOnClickListener(this);
		customButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return cv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;

		case R.id.btn_product:
			notifyListener(
					webMode ? com.sy.bapi.app.ServerConfig.RELEASE
							: com.sy.bapi.app.ServerConfig.RELEASE_CPS, webMode);
			dismiss();
			break;

		case R.id.btn_develop:
			notifyListener(webMode ? com.sy.bapi.app.ServerConfig.DEV
					: com.sy.bapi.app.ServerConfig.DEV_CPS, webMode);
			dismiss();
			break;

		case R.id.btn_custom:
			String host = hostInput.getText().toString();
			String port = portInput.getText().toString();
			String path = pathInput.getText().toString();
			// The port must be 1 to 9 digits, which keeps parseInt within int range (999,999,999
			// is below 2,147,483,647). For example, "8080" passes, while "80a" or an empty field
			// shows the toast and keeps the dialog open.
			if (com.sy.bapi.util.StringUtils.isNotEmpty(host)
					&& port.matches("\\d{1,9}")
					&& com.sy.bapi.util.StringUtils.isNotEmpty(path)) {
				notifyListener(new com.sy.bapi.app.ServerConfig(host,
						Integer.parseInt(port), path, false),
						webMode);
				dismiss();
			} else {
				Toast.makeText(getActivity(), "请先指定服务器环境", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void notifyListener(com.sy.bapi.app.ServerConfig server,
			boolean isWeb) {
		// Without a host activity, or with one that does not implement the listener, the pick is
		// dropped and the caller still dismisses.
		android.support.v4.app.FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof OnModeSelectedListener) {
			((OnModeSelectedListener) activity).onModeSelected(server, isWeb);
		}
	}

	public interface OnModeSelectedListener {

		void onModeSelected(com.sy.bapi.app.ServerConfig server, boolean isWeb);
	}
}
