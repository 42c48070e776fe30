// Stand-in for Facebook Audience Network's SDK (the ad service is not rebuilt; the 5.x API): an interstitial's callbacks.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
