/*
 * Runtime-retained class annotation read by BaseDialogFragment.onCreateDialog to set up the dialog
 * window.
 */
package com.sy.bapi.ui;

import android.view.Gravity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DialogConfig {
    int gravity() default Gravity.CENTER;
    /**
     * 0 keeps the window's default animation.
     */
    int windowAnimations() default 0;
    // Integer.MIN_VALUE keeps the window's own size
    int width() default Integer.MIN_VALUE;
    int height() default Integer.MIN_VALUE;
    boolean cancelOnTouchOutside() default true;
}
