// Stand-in for AppLovin's SDK (the ad service is not rebuilt; the pre-MAX API): an ad.
package com.applovin.sdk;

public interface AppLovinAd {

    String getZoneId();
}
