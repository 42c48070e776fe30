// Stand-in for Facebook Audience Network's SDK (the ad service is not rebuilt; the 5.x API): a rewarded video (see FullScreenAd),
// completed before it closes.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        setListener(listener);
    }

    @Override
    void opened(AdListener listener) {
        listener.onLoggingImpression(this);
    }

    @Override
    void ended(AdListener listener) {
        ((RewardedVideoAdListener) listener).onRewardedVideoCompleted();
        ((RewardedVideoAdListener) listener).onRewardedVideoClosed();
    }
}
