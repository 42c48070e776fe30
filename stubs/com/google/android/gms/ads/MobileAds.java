// Stand-in for Google Mobile Ads (the ad service is not rebuilt; the pre-20 API): initialising always
// succeeds, and the ads load and show without it, as the network lets them.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }

    /**
     * The code is ignored here; Google's SDK initialises with this application ID.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
