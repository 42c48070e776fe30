/*
 * Base state shared by ad objects: the unit id, an ad type code, whether the ad is displaying,
 * whether it is valid, and the last error. toJSONObject builds its JSON through Gson and then
 * parses that text with org.json.
 */
package com.calrono.www.ads.forAds;

import com.calrono.www.ForError;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 父类定义
 */

public class ForAd {

    protected ForError error;

    protected String  id;           // 广告单元id
    protected boolean displaying = false;    // 是否正在展示
    /**
     * Defaults to true; ForAdPool.getAdSpaceById returns placeholders with this set to false for
     * ids it does not hold.
     */
    protected boolean isValid = true;        // 是否有效
    protected String ad_type;       // 广告类型


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public boolean isDisplaying() {
        return displaying;
    }

    public void setDisplaying(boolean displaying) {
        this.displaying = displaying;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public ForError getError() {
        return error;
    }

    public void setError(ForError error) {
        this.error = error;
    }

    /**
     * Returns null when org.json cannot parse the Gson output; the exception is only printed.
     */
    public JSONObject toJSONObject(){
        JSONObject jsonObject = null;
        try {
            Gson gson = new Gson();
            jsonObject = new JSONObject(gson.toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
