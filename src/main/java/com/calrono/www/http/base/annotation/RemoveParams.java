/*
 * Runtime-retained method annotation holding a required array of strings plus an encoded flag that
 * defaults to false.
 */
package com.calrono.www.http.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RemoveParams {
    String[] value();
    boolean encoded() default false;
}
