/*
 * Feedback form view that sends the text typed in its edit box to the server together with device
 * and app details. submitAdvice checks the trimmed text, shows a non-cancelable progress dialog
 * and queues a SubmitTask on the TaskManager; the task gathers the fields, makes the request and
 * reports a code through handler. The handler shows the result toast, closes FreeBackActivity on
 * success and dismisses the dialog. Child views are found in onFinishInflate, so the view has to
 * be inflated from XML.
 */
package com.sy.bapi.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sy.bapi.R;
import com.sy.bapi.app.ServerConfig;
import com.sy.bapi.ui.setting.FreeBackActivity;
import com.sy.bapi.util.DeviceInfo;
import com.sy.bapi.util.HttpClientUtil;
import com.sy.prefs.SettingsStore;
import com.sy.task.Task;
import com.sy.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceFeedBack extends LinearLayout implements View.OnClickListener {

    private Context context;
    private String TAG = "AdviceFeedBack";

    private LinearLayout wordCountView;
    private View submitButton;
    private EditText contentEdit;

    private int maxLength = 200;

    private String content;
    /**
     * Written by SubmitTask on its worker thread and read there right after to choose the message
     * code.
     */
    private int resultCode;

    private ProgressDialog progressDialog;

    public AdviceFeedBack(Context context) {
        super(context);
        this.context = context;
    }
    public AdviceFeedBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    /**
     * Handler() without a looper binds to the thread that created the view, the main thread when
     * inflated in an activity, so toasts and finish run there. Codes: 200 success, 9999 any other
     * result code, 2 an exception in the task.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 200:
                Toast.makeText(context,context.getString(R.string.more_advice_submit_sucessful), Toast.LENGTH_SHORT).show();
                // Uses the static instance, which must be set, so this widget belongs inside
                // FreeBackActivity.
                FreeBackActivity.instance.finish();
                break;
            case 9999:
                Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(context, "服务器连接异常", Toast.LENGTH_SHORT).show();
                break;
            }
            // Runs after every message, including unknown codes, so any code the task sends closes
            // the dialog.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        };
    };

    private void initViews() {

        submitButton = findViewById(R.id.submit_advice);
        submitButton.setOnClickListener(this);
        wordCountView = (LinearLayout) findViewById(R.id.ll_word_count);
        String tips = String.format(getContext().getString(R.string.advice_comments_prompts), maxLength);
        contentEdit = (EditText) findViewById(R.id.advice_feedback_edit);
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String format = getContext().getString(R.string.advice_comments_prompts);
                String content = String.format(format, maxLength - (start + count));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit_advice:
            submitAdvice();
            break;
        }
    }

    private void submitAdvice() {

        content = contentEdit.getText().toString().trim();
        // Trimmed first, so whitespace-only input counts as empty and shows the tip without a
        // request.
        if (content.equals("")) {
            Toast.makeText(context,context.getString(R.string.more_advice_null_tips), Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is built once and reused; show() is skipped when it is already up.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.more_advice_submiting_tips));
                progressDialog.setCancelable(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // The request runs on the TaskManager instead of the calling thread; results come back
            // only through handler.
            TaskManager.getInstance().submit(new SubmitTask(Task.PRIORITY_HIGH));

            hideKeyboard();
        }
    }

    class SubmitTask extends Task {

        public SubmitTask(int priority) {
            super(priority);
        }

        @Override
        public void doWork() {
            try {
                final String uuid = SettingsStore.getAppUuid(context);
                final String imsi = DeviceInfo.getImsi(context);
                final  String deviceImei = DeviceInfo.getDeviceId(context);
                final  DeviceInfo di = DeviceInfo.getDisplayInfo(context);
                final  int versionCode = SettingsStore.getVersionCode(context);
                final  String channelId = SettingsStore.getDeviceUuid(context);
                // Fields passed to httpGetWithParams: the trimmed content, the IMSI under
                // "netType", the device id, display info fields, the version code, and two stored
                // UUIDs as "channelId" and "uuid".
                List< NameValuePair> formparams = new ArrayList<NameValuePair>();
                formparams.add(new BasicNameValuePair("content",content));
                formparams.add(new BasicNameValuePair("netType", imsi));
                formparams.add(new BasicNameValuePair("deviceImei",deviceImei));
                formparams.add(new BasicNameValuePair("sdkVersion",di.sdkVersion+""));
                formparams.add(new BasicNameValuePair("cpuVersion",di.cpuVersion));
                formparams.add(new BasicNameValuePair("model",di.model));
                formparams.add(new BasicNameValuePair("manufacturer",di.manufacturer));
                formparams.add(new BasicNameValuePair("appVersion",versionCode+""));
                formparams.add(new BasicNameValuePair("channelId",channelId));
                formparams.add(new BasicNameValuePair("uuid",uuid));
                Log.d(TAG,"sdkVersion:"+di.sdkVersion +"/ncpuVersion:"+di.cpuVersion+"/nmodel:"+di.model+"/nmanufacturer:"+di.manufacturer+"/nversionCode:"+versionCode+"/nchannelId:"+channelId);
                String url = "feedbackInfoList/saveFeedback.do?";
                String jsonData = HttpClientUtil.httpGetWithParams(ServerConfig.getCurrentServer().buildUrl(url), formparams);
                if (jsonData != null) {
                    resultCode = parseResultCode(jsonData);
                }
                // Only a JSON "code" of 200 counts as success; any other value sends 9999.
                if (resultCode == 200) {
                    handler.sendEmptyMessage(200);
                } else {
                    handler.sendEmptyMessage(9999);
                }
                Log.d(TAG, "jsonData---resultCode---->" + jsonData);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while gathering fields or sending the request, such as a network
                // error, is reported as code 2.
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touching the form's own area hides the keyboard before normal touch handling.
        hideKeyboard();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups wait until inflation finishes, because the children do not exist during
        // construction.
        initViews();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    /**
     * Returns the JSON "code" integer, or 0 when the text is null, is not a JSON object or lacks
     * "code", as getInt throws JSONException then. Example: {"code":200} gives 200; plain "error"
     * gives 0.
     */
    private int parseResultCode(String jsonData) {
        int resultCode = 0;
        if (jsonData != null) {
            try {
                JSONObject json = new JSONObject(jsonData);
                resultCode = json.getInt("code");
            } catch (com.android.exceptions.RequestFailureException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultCode;
    }

}
