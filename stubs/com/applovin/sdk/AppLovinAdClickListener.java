// Stand-in for AppLovin's SDK (the ad service is not rebuilt; the pre-MAX API): an ad's clicks.
package com.applovin.sdk;

public interface AppLovinAdClickListener {

    void adClicked(AppLovinAd ad);
}
