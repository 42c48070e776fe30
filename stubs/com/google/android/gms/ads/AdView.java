// Stand-in for Google Mobile Ads (the ad service is not rebuilt; the pre-20 API): a banner of the set
// size, a plain placeholder, that loads on the main thread unless a test made its unit fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;

import adnetworks.AdNetworks;
import adnetworks.PlaceholderBanner;

public class AdView extends PlaceholderBanner {

    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loading;

    public AdView(Context context) {
        super(context, Color.rgb(66, 133, 244), 320, 50);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize size) {
        setSizeDp(size.getWidth(), size.getHeight());
    }

    public void loadAd(AdRequest request) {
        // No check here; Google's AdView throws IllegalStateException if the size or unit id is
        // unset.
        loading = true;
        final Integer error = AdNetworks.loadError(adUnitId);
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (error != null) {
                    listener.onAdFailedToLoad(error);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = new AdListener() {
        };
    }

    @Override
    protected void shown() {
        listener.onAdImpression();
    }

    /** A tap opens the ad's page over the app. */
    @Override
    protected void clicked() {
        listener.onAdClicked();
        listener.onAdOpened();
        listener.onAdLeftApplication();
    }
}
