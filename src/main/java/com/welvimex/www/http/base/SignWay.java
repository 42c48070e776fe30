package com.welvimex.www.http.base;

import org.json.JSONObject;

/**
 * Signs a request body. The name is used as a header or body key.
 */
public interface SignWay {
    /**
     * 获取签名的KEY name
     * @return 签名的key
     */
    public String getSignName();

    /**
     * 获取签名的值
     * @param jsonObject 待签名的数据
     * @return 字符串
     */
    public String getSign(JSONObject jsonObject);
}
