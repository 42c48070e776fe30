// Stand-in for Facebook Audience Network's SDK (the ad service is not rebuilt; the 5.x API): a banner of the asked size, a plain
// placeholder, that loads on the main thread unless a test made its placement fail.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;

import adnetworks.AdNetworks;
import adnetworks.PlaceholderBanner;

public class AdView extends PlaceholderBanner implements Ad {

    private final String placementId;
    private AdListener listener;
    private boolean invalidated;

    public AdView(Context context, String placementId, AdSize size) {
        super(context, Color.rgb(24, 119, 242), size.getWidth(), size.getHeight());
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        final Integer error = AdNetworks.loadError(placementId);
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (invalidated || listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(AdView.this, new AdError(error, "No fill"));
                } else {
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    @Override
    public void destroy() {
        invalidated = true;
    }

    @Override
    protected void shown() {
        if (!invalidated && listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    @Override
    protected void clicked() {
        if (!invalidated && listener != null) {
            listener.onAdClicked(this);
        }
    }
}
