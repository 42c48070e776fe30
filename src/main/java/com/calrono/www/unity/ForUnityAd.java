package com.calrono.www.unity;

import com.google.gson.Gson;

/**
 * Unity-facing ad model: the platform's ad position and name, the ad type and the placement id,
 * passed to Unity as JSON text.
 */
public class ForUnityAd {

    /**
     * 渠道广告位
     */
    protected String platformId;
    /**
     * 渠道名称
     */
    protected String platformDesc;
    protected String adType;
    /**
     * 广告位
     */
    protected String positionId;

    /**
     * There are only setters; toString reads the fields directly through Gson.
     */
    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setPlatformDesc(String platformDesc) {
        this.platformDesc = platformDesc;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    /**
     * Serializes the runtime class with Gson, so subclasses' fields are included.
     */
    @Override
    public String toString() {
        // A new Gson on each call. Gson skips null fields by default, so unset values are left out
        // of the JSON.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
