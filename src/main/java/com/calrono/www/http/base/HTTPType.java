/*
 * Lists the two request methods, each with its HTTP method name.
 */
package com.calrono.www.http.base;

public enum HTTPType {

    POST("POST"), GET("GET");

    String value;

    HTTPType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
