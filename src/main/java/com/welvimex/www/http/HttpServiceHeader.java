/*
 * Singleton giving the request-header map. getHeader hands every caller the same static map, and
 * nothing in this class puts entries into it, so it holds only what other code adds.
 */
package com.welvimex.www.http;

import com.welvimex.www.http.base.IFTHttpHeader;

import java.util.HashMap;
import java.util.Map;

/**
 * Des：请求头
 */
public class HttpServiceHeader implements IFTHttpHeader {

    //请求头，需要在header中添加的参数
    private static Map<String, String> headers = new HashMap<String, String>();

    private static HttpServiceHeader mHttpServiceHeader;

    private HttpServiceHeader() {

    }

    public synchronized static HttpServiceHeader getInstance() {
        if (mHttpServiceHeader == null) {
            mHttpServiceHeader = new HttpServiceHeader();
            init();
        }
        return mHttpServiceHeader;
    }

    private synchronized static void init(){

    }


    @Override
    public synchronized Map<String, String> getHeader() {
        return headers;
    }


}
