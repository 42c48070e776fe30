// Stand-in for Facebook Audience Network's SDK (the ad service is not rebuilt; the 5.x API): an interstitial (see FullScreenAd).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        setListener(listener);
    }

    @Override
    void opened(AdListener listener) {
        ((InterstitialAdListener) listener).onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
    }

    @Override
    void ended(AdListener listener) {
        ((InterstitialAdListener) listener).onInterstitialDismissed(this);
    }
}
