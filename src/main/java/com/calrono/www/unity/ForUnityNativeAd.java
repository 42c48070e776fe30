/*
 * Adds a string field for native ad data to the ad model, and toString renders the whole object as
 * JSON through Gson, inherited fields included.
 */
package com.calrono.www.unity;

import com.google.gson.Gson;

public class ForUnityNativeAd extends ForUnityAd {

    /**
     * 原生广告大字段
     */
    protected String nativeAd;

    public String getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(String nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
