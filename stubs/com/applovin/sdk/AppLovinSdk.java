// Stand-in for AppLovin's SDK (the ad service is not rebuilt; the pre-MAX API): the one SDK instance; its core
// (com.applovin.impl.sdk.h) keeps the ad statistics that com.applovin.impl.sdk.c.d reports.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.impl.sdk.h;

public class AppLovinSdk {

    public static final String VERSION = "9.15.3";

    private static AppLovinSdk instance;

    private final h core = new h();
    private final AppLovinAdService adService = new AppLovinAdService(core);

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        instance.core.X().a(context);
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /** The SDK's core, where a test reads the ad statistics (U()). */
    public h getCore() {
        return core;
    }
}
