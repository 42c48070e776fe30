/*
 * Supplies extra request headers, merged into FTRetrofit's header map on each read.
 */
package com.calrono.www.http.base;

import java.util.Map;

public interface IFTHttpHeader {
    public Map<String, String> getHeader();
}
