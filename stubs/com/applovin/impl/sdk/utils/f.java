// Stand-in for AppLovin's SDK internals (the ad service is not rebuilt) that the app's own
// com.applovin.impl.sdk.c.d calls: whether an ad's media is cached.
package com.applovin.impl.sdk.utils;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.impl.sdk.h;

public class f {

    /** The stand-in holds the whole of every ad it received, so a received ad is cached. */
    public static boolean a(AppLovinAdBase ad, h sdk) {
        return ad != null;
    }
}
