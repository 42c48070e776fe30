/*
 * Extends the ad model with one more string field, the button image URL, which is read and written
 * through a plain getter and setter.
 */
package com.calrono.www.unity;

public class ForUnityButtonAd extends ForUnityAd {

    /**
     * 按钮图片地址
     */
    protected String buttonImageUrl;

    public String getButtonImageUrl() {
        return buttonImageUrl;
    }

    public void setButtonImageUrl(String buttonImageUrl) {
        this.buttonImageUrl = buttonImageUrl;
    }

}
