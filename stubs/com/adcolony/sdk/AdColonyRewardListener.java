// Stand-in for AdColony's SDK (the ad service is not rebuilt): the app's one reward listener.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
