// Stand-in for Facebook Audience Network's SDK (the ad service is not rebuilt; the 5.x API): an ad's callbacks.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
