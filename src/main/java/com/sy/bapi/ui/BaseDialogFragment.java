/*
 * Base dialog fragment that builds a borderless, transparent, titleless dialog around a content
 * view supplied by the subclass. Window gravity, animation, size and outside-touch cancelling come
 * from the subclass's @DialogConfig. Without the annotation, the same values as that annotation's
 * defaults are used.
 */
package com.sy.bapi.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogConfig config = getClass().getAnnotation(DialogConfig.class);
        if (config != null) {
            // Each window setting comes straight from the annotation on the concrete subclass.
            return new WindowDialog(getActivity(), createContentView(savedInstanceState),
                    config.gravity(),
                    config.windowAnimations(),
                    config.width(),
                    config.height(),
                    config.cancelOnTouchOutside());
        } else {
            return new WindowDialog(getActivity(), createContentView(savedInstanceState),
                    Gravity.CENTER, 0,
                    Integer.MIN_VALUE,
                    Integer.MIN_VALUE,
                    true);
        }
    }

    protected abstract View createContentView(Bundle savedInstanceState);

    private class WindowDialog extends Dialog {
        public WindowDialog(Context context, View contentView, int gravity, int windowAnimations,
                            int width, int height, boolean cancelOnTouchOutside) {
            super(context);
            Window window = getWindow();
            // requestFeature has to run before setContentView, or Android throws an exception.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(contentView);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Integer.MIN_VALUE means no size was chosen, so the window keeps its own width and
            // height.
            if (width != Integer.MIN_VALUE) {
                lp.width = width;
            }
            if (height != Integer.MIN_VALUE) {
                lp.height = height;
            }
            lp.gravity = gravity;
            // Zero or negative keeps the window's default animation.
            if (windowAnimations > 0) {
                lp.windowAnimations = windowAnimations;
            }
            window.setAttributes(lp);
            // The window background is transparent, so only the content view is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
    }
}
