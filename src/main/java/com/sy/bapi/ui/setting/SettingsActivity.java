/*
 * Settings screen showing the app version, a feedback entry, a developer entry on development
 * servers, and five on/off switches drawn as selectable images. Each switch's tag keeps the value
 * read from SettingsStore when the screen opened, while its selected state follows taps and is
 * saved at once. Leaving by the header back button or the system back key runs
 * notifyDisplayChanged, which posts one ApiStatus event if any of the four display switches
 * differs from its start, so web pages reload. The push switch also turns PushScheduler on or off
 * directly.
 */
package com.sy.bapi.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bapi.R;
import com.sy.bapi.model.ApiStatus;
import com.sy.bapi.app.ServerConfig;
import com.sy.bapi.push.PushScheduler;
import com.sy.bapi.ui.BaseActivity;
import com.sy.bapi.ui.develop.DevelopActivity;
import com.sy.prefs.SettingsStore;

import java.util.HashMap;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private View devEntry;
    private TextView versionText;
    private ImageView gifSwitch, textSizeSwitch, picSwitch, nightSwitch, pushSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.item_feedback).setOnClickListener(this);
        findViewById(R.id.item_version).setOnClickListener(this);

        devEntry = findViewById(R.id.header_dev);
        versionText = (TextView) findViewById(R.id.version_name);

        gifSwitch = (ImageView) findViewById(R.id.switch_gif);
        textSizeSwitch = (ImageView) findViewById(R.id.switch_textsize);
        picSwitch = (ImageView) findViewById(R.id.switch_pic);
        nightSwitch = (ImageView) findViewById(R.id.switch_night);
        pushSwitch = (ImageView) findViewById(R.id.switch_push);

        gifSwitch.setOnClickListener(this);
        textSizeSwitch.setOnClickListener(this);
        picSwitch.setOnClickListener(this);
        nightSwitch.setOnClickListener(this);
        pushSwitch.setOnClickListener(this);

        // The developer entry gets a click listener only when it is visible, on a server reporting
        // isDevelop.
        if (ServerConfig.getCurrentServer().isDevelop()) {
            devEntry.setVisibility(View.VISIBLE);
            devEntry.setOnClickListener(this);
        } else {
            devEntry.setVisibility(View.GONE);
        }

        versionText.setText(SettingsStore.getVersionName(this));

        // Each of the five keys must be in the map, since unboxing a missing value into boolean
        // throws; the tag keeps the starting value for the later comparison.
        HashMap<String, Boolean> boardSwitchs = SettingsStore.getTypeSwitches(this);
        boolean isSwitch = boardSwitchs.get("type_gif");
        gifSwitch.setSelected(isSwitch);
        gifSwitch.setTag(isSwitch);
        isSwitch = boardSwitchs.get("type_size");
        textSizeSwitch.setSelected(isSwitch);
        textSizeSwitch.setTag(isSwitch);
        isSwitch = boardSwitchs.get("type_pic");
        picSwitch.setSelected(isSwitch);
        picSwitch.setTag(isSwitch);
        isSwitch = boardSwitchs.get("type_night");
        nightSwitch.setSelected(isSwitch);
        nightSwitch.setTag(isSwitch);
        isSwitch = boardSwitchs.get("type_push");
        pushSwitch.setSelected(isSwitch);
        pushSwitch.setTag(isSwitch);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.item_feedback://意见反馈
            startActivity(new Intent(this, FreeBackActivity.class));
            break;
        case R.id.item_version:
            Toast.makeText(this, "version: " + SettingsStore.getVersionName(this), Toast.LENGTH_SHORT).show();
            break;
        case R.id.header_back: // back
            notifyDisplayChanged();
            finish();
            break;
        case R.id.header_dev: // 开发者选项
            startActivity(new Intent(this, DevelopActivity.class));
            break;
        case R.id.switch_gif:
            toggleSwitch("type_gif", gifSwitch);
            break;
        case R.id.switch_textsize:
            toggleSwitch("type_size", textSizeSwitch);
            break;
        case R.id.switch_pic:
            toggleSwitch("type_pic", picSwitch);
            break;
        case R.id.switch_night:
            toggleSwitch("type_night", nightSwitch);
            break;
        case R.id.switch_push:
            toggleSwitch("type_push", pushSwitch);
            // Reads the already toggled state, so push is enabled exactly when the switch now
            // shows selected.
            PushScheduler.setEnabled(pushSwitch.isSelected());
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        notifyDisplayChanged();
        super.onBackPressed();
    }

    /**
     * Flips the icon first and then saves the new state, so the store matches what is shown; the
     * tag is left as the starting value.
     */
    private void toggleSwitch(String key, ImageView switchIcon) {
        switchIcon.setSelected(!switchIcon.isSelected());
        SettingsStore.setTypeSwitch(this, key, switchIcon.isSelected());
    }

    /**
     * Compares each tag, a boxed Boolean, with the current selection; toggling a switch twice
     * restores equality and sends nothing. Example: gif opened on and turned off gives tag true,
     * selected false, so an event is posted. Push is not compared.
     */
    private void notifyDisplayChanged() {
        if (!gifSwitch.getTag().equals(gifSwitch.isSelected()) ||
                !textSizeSwitch.getTag().equals(textSizeSwitch.isSelected()) ||
                !picSwitch.getTag().equals(picSwitch.isSelected()) ||
                !nightSwitch.getTag().equals(nightSwitch.isSelected())) {
            postEvent(new ApiStatus());
        }
    }
}
