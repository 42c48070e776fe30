/*
 * Declares the two calls the FTRetrofit proxies turn into requests, naming each argument's
 * parameter key and marking which argument carries the handle tag.
 */
package com.selvotro.www.http;

import com.selvotro.www.http.base.annotation.HttpHandleTag;
import com.selvotro.www.http.base.annotation.HttpKeyName;
import com.selvotro.www.http.base.annotation.HttpPost;
import com.selvotro.www.http.base.annotation.RemoveParams;

import org.json.JSONArray;

public interface SELVOTROServiceApi {
    /**
     * The first argument goes under "ssl", the ad space array under "ads", and the int is the
     * handle tag rather than a parameter.
     */
    public void getADS(@HttpKeyName("ssl") String ssl, @HttpKeyName("ads") JSONArray adspacearray, @HttpHandleTag int tag);

    /**
     * Posts to the "/log" path, sending the record array under "exts" with "time" listed for
     * removal.
     */
    @HttpPost("/log")
    @RemoveParams({"time"})
    public void log2Server(@HttpKeyName("exts") JSONArray extsarray, @HttpHandleTag int tag);
}
