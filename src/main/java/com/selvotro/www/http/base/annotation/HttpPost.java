/*
 * Gives a service method its path in value; when a method carries both this and HttpGet, this path
 * is used.
 */
package com.selvotro.www.http.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * post方式的请求信息
 */
@Retention(RetentionPolicy.RUNTIME)             // 注解的存活时间，运行时才能获得
@Target(ElementType.METHOD)     // 注解的使用范围，方法
public @interface HttpPost {

    boolean encoded() default false;
    String value();
}
