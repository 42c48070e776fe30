// Stand-in for AdColony's SDK (the ad service is not rebuilt): a filled interstitial, shown once; a
// rewarded zone's ad rewards through the app's reward listener before it closes (unsuccessfully where
// a test made the user skip it).
package com.adcolony.sdk;

import adnetworks.AdNetworks;

public class AdColonyInterstitial {

    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private final boolean rewarded;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener, boolean rewarded) {
        this.zoneId = zoneId;
        this.listener = listener;
        this.rewarded = rewarded;
    }

    /** True once shown or destroyed: the ad can't be shown again. */
    public boolean isExpired() {
        return expired;
    }

    /** AdColony has no show-failure callback: a failed show opens nothing and answers false. */
    public boolean show() {
        if (expired || AdNetworks.showError(zoneId) != null) {
            return false;
        }
        expired = true;
        AdNetworks.showFullScreen(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onClicked(AdColonyInterstitial.this);
                listener.onLeftApplication(AdColonyInterstitial.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                AdColonyRewardListener rewardListener = AdColony.getRewardListener();
                if (rewarded && rewardListener != null) {
                    rewardListener.onReward(new AdColonyReward(zoneId, AdNetworks.REWARD_TYPE, AdNetworks.REWARD_AMOUNT,
                            !AdNetworks.skipped(zoneId)));
                }
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }

    public boolean destroy() {
        expired = true;
        return true;
    }
}
