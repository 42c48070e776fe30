/*
 * Runtime-retained method annotation with a required string value and an encoded flag defaulting
 * to false, readable by reflection.
 */
package com.calrono.www.http.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpGet {
    String value();
    boolean encoded() default false;
}
