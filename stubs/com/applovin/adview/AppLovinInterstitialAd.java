// Stand-in for AppLovin's SDK (the ad service is not rebuilt; the pre-MAX API): makes interstitial dialogs.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        // Ignores the context, which AppLovin's dialog is built on.
        return new AppLovinInterstitialAdDialog(sdk);
    }
}
