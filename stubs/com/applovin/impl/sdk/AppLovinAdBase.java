// Stand-in for AppLovin's SDK internals (the ad service is not rebuilt) that the app's own
// com.applovin.impl.sdk.c.d calls: an ad received, with the times of its fetch.
package com.applovin.impl.sdk;

import com.applovin.sdk.AppLovinAd;

public class AppLovinAdBase implements AppLovinAd {

    /** How the ad was asked for. */
    public enum Source {
        ZONE, SIZE
    }

    private final String zoneId;
    private final long createdAtMillis = System.currentTimeMillis();
    private final long fetchLatencyMillis;

    public AppLovinAdBase(String zoneId, long requestedAtMillis) {
        this.zoneId = zoneId;
        fetchLatencyMillis = createdAtMillis - requestedAtMillis;
    }

    @Override
    public String getZoneId() {
        return zoneId;
    }

    public long getCreatedAtMillis() {
        return createdAtMillis;
    }

    public Source getSource() {
        return zoneId == null ? Source.SIZE : Source.ZONE;
    }

    public long getFetchLatencyMillis() {
        return fetchLatencyMillis;
    }

    /** The stand-in fetches nothing over the network. */
    public long getFetchResponseSize() {
        return 0;
    }
}
