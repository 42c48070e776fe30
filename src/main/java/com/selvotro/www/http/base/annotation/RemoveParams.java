/*
 * Lists body keys that invoke deletes after signing and merging, whether they came from the caller
 * or from common parameters.
 */
package com.selvotro.www.http.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RemoveParams {
    boolean encoded() default false;
    String[] value();
}
