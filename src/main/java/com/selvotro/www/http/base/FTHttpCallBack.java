package com.selvotro.www.http.base;

import com.peldevo.www.http.base.FTRequest;

/**
 * Receives the status of a finished request; negative codes such as -101 and -102 come from this
 * client, not from the server.
 */
public interface FTHttpCallBack {
    /**
     *
     * @param code 状态码
     * @param request 请求信息
     * @param response 响应信息
     * @param tag 标签
     */
    public void onResponse(int code, FTRequest request, FTResponse response, String tag);
}
