// Stand-in for AppLovin's SDK (the ad service is not rebuilt; the pre-MAX API): an ad's load.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
