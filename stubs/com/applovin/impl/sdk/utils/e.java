// Stand-in for AppLovin's SDK internals (the ad service is not rebuilt) that the app's own
// com.applovin.impl.sdk.c.d calls: what the device's Android offers.
package com.applovin.impl.sdk.utils;

import android.os.Build;

public class e {

    /** Whether Android 7 (API 24, multi-window) or later runs. */
    public static boolean h() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
