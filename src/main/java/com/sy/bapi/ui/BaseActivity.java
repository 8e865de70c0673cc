/*
 * Base activity with three shared behaviors. It registers with EventBus during the lifecycle span
 * named by @EventRegistration. It reports pages to MobclickAgent, either automatically under the
 * class name or by hand with @ManualPageTrack. It also recreates itself when the theme id from
 * getThemeResId changes between starts, and slides screens in from the right and out to the right.
 */
package com.sy.bapi.ui;

import de.greenrobot.event.EventBus;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sy.bapi.R;
import com.sy.bapi.ui.EventRegistration.RegistrationScope;
import com.sy.bapi.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class BaseActivity extends FragmentActivity {
    private boolean autoTrackPage;
    private String pageName;
    private RegistrationScope eventScope;
    private String manualPageName;
    private int themeResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These values are read once here, because the lifecycle callbacks below depend on them
        // for the rest of the activity's life.
        autoTrackPage = isAutoTrackPage();
        pageName = getPageName();
        eventScope = getEventScope();
        // Registration is paired by scope: ENTIRE covers onCreate/onDestroy, VISIBLE covers
        // onStart/onStop and ACTIVE covers onResume/onPause. With no annotation the scope is null
        // and the activity never registers.
        if (eventScope == RegistrationScope.ENTIRE) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (eventScope == RegistrationScope.VISIBLE) {
            EventBus.getDefault().register(this);
        }
        // This runs on every start, so a theme changed while the activity was stopped is applied
        // when the user returns.
        recreateOnThemeChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (autoTrackPage) {
            MobclickAgent.onPageStart(pageName);
        }
        MobclickAgent.onResume(this);
        if (eventScope == RegistrationScope.ACTIVE) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A manual page still open at pause is ended here, so each onPageStart gets a matching
        // onPageEnd.
        if (autoTrackPage) {
            MobclickAgent.onPageEnd(pageName);
        } else {
            endManualPage();
        }
        MobclickAgent.onPause(this);
        if (eventScope == RegistrationScope.ACTIVE) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (eventScope == RegistrationScope.VISIBLE) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventScope == RegistrationScope.ENTIRE) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * An annotation with no scope argument gives VISIBLE, the annotation's default.
     */
    private RegistrationScope getEventScope() {
        EventRegistration annotation = getClass().getAnnotation(EventRegistration.class);
        return annotation != null ? annotation.scope() : null;
    }

    private boolean isAutoTrackPage() {
        return !getClass().isAnnotationPresent(ManualPageTrack.class);
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * The first start saves the theme id. A later start with a different id recreates the
     * activity; for example, a saved 5 and a read 7 recreate. While the saved id is 0, the next
     * value read is simply saved.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void recreateOnThemeChange() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int resId = readThemeResId();
            if (themeResId == 0) {
                themeResId = resId;
            } else {
                if (themeResId != resId) {
                    recreate();
                    return;
                }
            }
        }
    }

    /**
     * getMethod finds only public methods, including inherited ones. A missing method, a failed
     * call or a null result all fall through to 0.
     */
    private int readThemeResId() {
        try {
            Method getThemeResId = getClass().getMethod("getThemeResId");
            return (Integer)getThemeResId.invoke(this);
        } catch (Exception e) {
            // ignored
        }
        return 0;
    }

    /**
     * The new screen slides in from the right while this one stays in place; finish below slides
     * this screen out to the right.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    protected final void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    protected final void trackPageStart(String pageName) {
        if (autoTrackPage) {
            throw new IllegalStateException("Can't track page, disable auto track first");
        }
        if (!StringUtils.isEmpty(pageName)) {
            if (manualPageName != null) {
                trackPageEnd(manualPageName);
                manualPageName = null;
            }
            MobclickAgent.onPageStart(pageName);
            manualPageName = pageName;
        }
    }

    /**
     * A name that does not match the open page is ignored, so one page cannot close another.
     */
    protected final void trackPageEnd(String pageName) {
        if (manualPageName != null && manualPageName.equals(pageName)) {
            MobclickAgent.onPageEnd(pageName);
            manualPageName = null;
        }
    }

    private void endManualPage() {
        if (manualPageName != null) {
            MobclickAgent.onPageEnd(manualPageName);
            manualPageName = null;
        }
    }
}
