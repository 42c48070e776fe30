/*
 * Receives one request's outcome: the status code, request and response snapshots, and the
 * caller's tag.
 */
package com.welvimex.www.http.base;

import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.FTResponse;

public interface FTHttpCallBack {

    /**
     * 请求结束时的回调
     * */
    void onResponse(int code, FTRequest ftRequest,FTResponse ftResponse, String tag);
}
