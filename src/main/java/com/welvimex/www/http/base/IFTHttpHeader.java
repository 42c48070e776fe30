/*
 * Supplies HTTP header names and values as a map of strings.
 */
package com.welvimex.www.http.base;

import java.util.Map;

public interface IFTHttpHeader {
    public Map<String, String> getHeader();
}
