/*
 * Runtime-retained class annotation that tells BaseActivity which pair of lifecycle callbacks
 * registers and unregisters it with EventBus.
 */
package com.sy.bapi.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventRegistration {
    enum RegistrationScope {
        ENTIRE,
        VISIBLE,
        ACTIVE
    }

    RegistrationScope scope() default RegistrationScope.VISIBLE;
}
