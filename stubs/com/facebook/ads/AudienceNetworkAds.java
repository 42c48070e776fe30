// Stand-in for Facebook Audience Network's SDK (the ad service is not rebuilt; the 5.x API): initialising always succeeds,
// and the ads load and show without it.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /** The ads run in the app's own process. */
    public static boolean isInAdsProcess(Context context) {
        // Always false here; Audience Network answers true inside its own ad process.
        return false;
    }

    public static void initialize(Context context) {
    }
}
