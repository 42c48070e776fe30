// Stand-in for AppLovin's SDK (the ad service is not rebuilt; the pre-MAX API): why a banner failed to display.
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}
