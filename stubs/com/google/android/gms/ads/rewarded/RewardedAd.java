// Stand-in for Google Mobile Ads (the ad service is not rebuilt; the pre-20 API): a rewarded ad that
// loads on the main thread unless a test made its unit fail (adnetworks.AdNetworks), and shows once,
// rewarding the user before it closes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import adnetworks.AdNetworks;

/**
 * Load results come from what a test set in AdNetworks, not from a network, and the request
 * argument is never read.
 */
public class RewardedAd {

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        final Integer error = AdNetworks.loadError(adUnitId);
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onRewardedAdFailedToLoad(error);
                } else {
                    loaded = true;
                    callback.onRewardedAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The activity is ignored, and the fixed reward comes only at close.
     */
    public void show(Activity activity, final RewardedAdCallback callback) {
        final Integer error = AdNetworks.showError(adUnitId);
        if (!loaded || error != null) {
            AdNetworks.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedAdFailedToShow(error != null ? error : AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }
            });
            return;
        }
        loaded = false;
        AdNetworks.showFullScreen(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
            }
        }, null, new Runnable() {
            @Override
            public void run() {
                callback.onUserEarnedReward(new RewardItem() {
                    @Override
                    public String getType() {
                        return AdNetworks.REWARD_TYPE;
                    }

                    @Override
                    public int getAmount() {
                        return AdNetworks.REWARD_AMOUNT;
                    }
                });
                callback.onRewardedAdClosed();
            }
        });
    }
}
