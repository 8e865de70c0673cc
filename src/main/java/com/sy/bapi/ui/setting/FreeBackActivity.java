/*
 * Hosts the feedback screen from layout activity_freeback, whose back icon acts like the system
 * back key. It stores itself in the static field instance so AdviceFeedBack can finish it after a
 * successful submit; onKeyDown and onDestroy only delegate to the base class.
 */
package com.sy.bapi.ui.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sy.bapi.R;
import com.sy.bapi.ui.BaseActivity;

public class FreeBackActivity extends BaseActivity {

    private ImageView backButton;
    /**
     * Set in initViews to the most recently created screen.
     */
    public static FreeBackActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeback);
        initViews();
        initListeners();
    }

    private void initViews() {
        instance = this;
        backButton = (ImageView) findViewById(R.id.detail_back);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
