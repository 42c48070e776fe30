// Stand-in for Google Mobile Ads (the ad service is not rebuilt; the pre-20 API): an interstitial that
// loads on the main thread unless a test made its unit fail (adnetworks.AdNetworks), and shows once.
package com.google.android.gms.ads;

import android.content.Context;

import adnetworks.AdNetworks;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Google's InterstitialAd throws IllegalStateException when the unit id is unset; this
        // stub does not check.
        final Integer error = AdNetworks.loadError(adUnitId);
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onAdFailedToLoad(error);
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** This API has no show-failure callback: a failed show opens nothing. */
    public void show() {
        if (!loaded || AdNetworks.showError(adUnitId) != null) {
            return;
        }
        loaded = false;
        AdNetworks.showFullScreen(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdImpression();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
                listener.onAdLeftApplication();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
