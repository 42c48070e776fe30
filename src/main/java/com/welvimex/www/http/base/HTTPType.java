/*
 * Two request methods, each holding its upper-case name as the value getValue returns.
 */
package com.welvimex.www.http.base;

public enum HTTPType {
    POST("POST"),
    GET("GET");

    HTTPType(String typeValue) {
        this.value = typeValue;
    }

    String value;


    public String getValue() {
        return value;
    }
}
