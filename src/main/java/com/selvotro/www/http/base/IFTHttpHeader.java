/*
 * Supplies header names and values; FTRetrofit holds one such provider at a time.
 */
package com.selvotro.www.http.base;

import java.util.Map;

/**
 * 默认的请求头
 */
public interface IFTHttpHeader {
    Map<String ,String > getHeader();
}
