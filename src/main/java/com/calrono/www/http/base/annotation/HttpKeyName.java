/*
 * Runtime-retained parameter annotation pairing a required string value with an encoded flag that
 * defaults to false.
 */
package com.calrono.www.http.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface HttpKeyName {
    String value();
    boolean encoded() default false;
}
