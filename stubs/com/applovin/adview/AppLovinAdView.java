// Stand-in for AppLovin's SDK (the ad service is not rebuilt; the pre-MAX API): a banner of the asked size, a plain
// placeholder, that loads its zone's (or the default) ad on the main thread and renders it, unless a
// test made the zone fail to load or to show (adnetworks.AdNetworks).
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import adnetworks.AdNetworks;
import adnetworks.PlaceholderBanner;

public class AppLovinAdView extends PlaceholderBanner {

    private final String zoneId;
    private final AppLovinAdSize size;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdViewEventListener eventListener;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAd rendered;
    private boolean destroyed;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        this(size, null, context);
    }

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context, Color.rgb(0, 150, 136), size.getWidth(), size.getHeight());
        this.size = size;
        this.zoneId = zoneId;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        eventListener = listener;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void loadNextAd() {
        AppLovinAdLoadListener renderer = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                if (destroyed) {
                    return;
                }
                if (loadListener != null) {
                    loadListener.adReceived(ad);
                }
                if (AdNetworks.showError(zoneId) != null) {
                    if (eventListener != null) {
                        eventListener.adFailedToDisplay(ad, AppLovinAdView.this, AppLovinAdViewDisplayErrorCode.UNSPECIFIED);
                    }
                    return;
                }
                rendered = ad;
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (!destroyed && loadListener != null) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        };
        AppLovinSdk sdk = AppLovinSdk.getInstance(getContext());
        if (zoneId == null) {
            sdk.getAdService().loadNextAd(size, renderer);
        } else {
            sdk.getAdService().loadNextAdForZoneId(zoneId, renderer);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        rendered = null;
    }

    @Override
    protected void clicked() {
        if (rendered != null && clickListener != null) {
            clickListener.adClicked(rendered);
        }
    }
}
