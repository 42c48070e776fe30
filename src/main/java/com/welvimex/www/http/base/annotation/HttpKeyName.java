/*
 * Gives the JSON body key for a parameter's argument; maps and lists are nested as JSON object and
 * array.
 */
package com.welvimex.www.http.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.PARAMETER})
public @interface HttpKeyName {
    String value();

    boolean encoded() default false;
}
