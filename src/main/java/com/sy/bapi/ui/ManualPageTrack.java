/*
 * Marks an activity whose page tracking is done by hand with trackPageStart and trackPageEnd, not
 * automatically.
 */
package com.sy.bapi.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ManualPageTrack {
}
