// Stand-in for AppLovin's SDK internals (the ad service is not rebuilt) that the app's own
// com.applovin.impl.sdk.c.d calls: the SDK's core, holding its statistics
// reporter (U()), the timing marks of the ad on screen (I()), the time of the last ad request (D()), the
// ad on screen (A()) and the activity (X()).
package com.applovin.impl.sdk;

import com.applovin.impl.sdk.c.c;

public class h {

    private final c reporter = new c();
    private final com.applovin.impl.sdk.c.h marks = new com.applovin.impl.sdk.c.h();
    private final a activity = new a();
    private volatile long requestedAt;
    private volatile AppLovinAdBase onScreen;

    public c U() {
        return reporter;
    }

    public com.applovin.impl.sdk.c.h I() {
        return marks;
    }

    public long D() {
        return requestedAt;
    }

    public AppLovinAdBase A() {
        return onScreen;
    }

    public a X() {
        return activity;
    }

    /** An ad request goes out now; answers its time. */
    public long requested() {
        requestedAt = System.currentTimeMillis();
        return requestedAt;
    }

    /** The ad comes on screen: its timing marks start from its creation. */
    public void showing(AppLovinAdBase ad) {
        onScreen = ad;
        marks.b(ad.getCreatedAtMillis());
    }
}
