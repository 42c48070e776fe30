/*
 * Plain data holder for a reward earned from a platform ad: the platform and its position id,
 * forPosId, and the reward type and amount kept as strings. toString serializes the object to JSON
 * with Gson, so the text form is a JSON object keyed by field name, and Gson leaves out fields
 * that are null by default.
 */
package com.calrono.www.platforms;

import com.google.gson.Gson;

public class ForRewardItem {
    private String platformPosId;
    private String rewardType;
    private String rewardAmount;
    private String forPosId;
    private String platform;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getForPosId() {
        return forPosId;
    }

    public void setForPosId(String forPosId) {
        this.forPosId = forPosId;
    }

    public String getPlatformPosId() {
        return platformPosId;
    }

    public void setPlatformPosId(String platformPosId) {
        this.platformPosId = platformPosId;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
