/*
 * Callback receiving a status code, the sent request, its response and a tag.
 */
package com.calrono.www.http.base;

import com.peldevo.www.http.base.FTRequest;
import com.selvotro.www.http.base.FTResponse;

/**
 * Http连接回调
 */
public interface FTHttpCallBack {
	public void onResponse(int code, FTRequest request, FTResponse response, String tag);
}
