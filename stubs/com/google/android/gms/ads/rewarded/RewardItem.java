// Stand-in for Google Mobile Ads (the ad service is not rebuilt; the pre-20 API): the reward earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    String getType();

    int getAmount();
}
