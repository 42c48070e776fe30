/*
 * Runtime-retained parameter marker annotation whose only attribute is an encoded flag defaulting
 * to false, readable through reflection.
 */
package com.calrono.www.http.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface HttpHandleTag {
    boolean encoded() default false;
}
