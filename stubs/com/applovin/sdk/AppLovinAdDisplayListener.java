// Stand-in for AppLovin's SDK (the ad service is not rebuilt; the pre-MAX API): an ad's display.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
