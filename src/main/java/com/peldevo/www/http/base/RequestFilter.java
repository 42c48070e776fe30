package com.peldevo.www.http.base;

/**
 * 描述: 每次要走网络，都需要经过的请求处理器 接口
 */

public interface RequestFilter {
    /**
     * Each filter receives the previous filter's result and its return value replaces the request,
     * so it must not return null.
     */
    public FTRequest dealWithRequest(FTRequest request);
}
