/*
 * Lists the two request methods, each exposing its method name as a string through getValue.
 */
package com.selvotro.www.http.base;

public enum HTTPType {
    POST("POST"),
    GET("GET");

    HTTPType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    String value;
}
