// Stand-in for AppLovin's SDK internals (the ad service is not rebuilt) that the app's own
// com.applovin.impl.sdk.c.d calls: the steps of an ad on screen, timed
// from its creation: b the reward awarded, d the ad displayed.
package com.applovin.impl.sdk.c;

public enum g {
    b, d
}
