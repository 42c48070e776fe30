/*
 * Supplies a map of common parameters, read again on each proxied call.
 */
package com.calrono.www.http.base;

import java.util.Map;

public interface IFTHttpCommParams {

    Map<String, Object> getParams();
}
