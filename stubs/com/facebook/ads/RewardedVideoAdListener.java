// Stand-in for Facebook Audience Network's SDK (the ad service is not rebuilt; the 5.x API): a rewarded video's callbacks.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
