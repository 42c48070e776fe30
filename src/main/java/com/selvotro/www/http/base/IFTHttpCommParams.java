/*
 * Supplies a map of shared parameters that is merged into every request body.
 */
package com.selvotro.www.http.base;

import java.util.Map;

/**
 * 默认公共参数
 */
public interface IFTHttpCommParams {
    Map<String ,Object> getParams();
}
