// Stand-in for AppLovin's SDK (the ad service is not rebuilt; the pre-MAX API): ads by zone or by size, received on
// the main thread unless a test made the zone fail (adnetworks.AdNetworks; null: ads by size).
package com.applovin.sdk;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.impl.sdk.h;

import adnetworks.AdNetworks;

public class AppLovinAdService {

    private final h core;

    AppLovinAdService(h core) {
        this.core = core;
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(null, size, listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, null, listener);
    }

    private void load(final String zoneId, final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        final long requestedAt = core.requested();
        final Integer error = AdNetworks.loadError(zoneId);
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.failedToReceiveAd(error);
                } else {
                    listener.adReceived(new AppLovinAdBase(zoneId, requestedAt));
                }
            }
        });
    }
}
