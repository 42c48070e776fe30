// Stand-in for ironSource's SDK (the ad service is not rebuilt; the 6.x demand-only API): a banner of the asked size, a plain
// placeholder.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;

import com.ironsource.mediationsdk.sdk.BannerListener;

import adnetworks.PlaceholderBanner;

public class IronSourceBannerLayout extends PlaceholderBanner {

    private BannerListener listener;
    boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity, Color.rgb(255, 111, 0), size.getWidth(), size.getHeight());
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    BannerListener getBannerListener() {
        return destroyed ? null : listener;
    }

    @Override
    protected void clicked() {
        BannerListener listener = getBannerListener();
        if (listener != null) {
            listener.onBannerAdClicked();
            listener.onBannerAdLeftApplication();
        }
    }
}
