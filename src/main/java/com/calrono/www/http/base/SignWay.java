/*
 * Names a signature parameter and computes its value from the JSON body.
 */
package com.calrono.www.http.base;

import org.json.JSONObject;

public interface SignWay {
    /**
     * 签名参数名
     */
    String getSignName();

    /**
     * 签名结果
     */
    String getSign(JSONObject params);
}
