/*
 * Keeps one process-wide map of platform ad objects, keyed by ad type name plus platform position
 * id, so that ad-space event callbacks can find the ad loaded for their slot. Ads are stored once
 * per key and found by key or by the state of their wrapped ad, and init empties the whole map.
 */
package com.calrono.www.ads.platformAds;

import com.calrono.www.ads.AdType;
import com.calrono.www.platforms.PlatformBaseAd;

import java.util.HashMap;

public class PlatformAdPool {
    HashMap<String, PlatformBaseAd> adpool = new HashMap<>();

    private PlatformAdPool() {
    }

    /**
     * The instance is created on the first call, when the JVM initialises the holder class.
     */
    public static final PlatformAdPool getInstance() {
        return PlatformAdPoolHolder.INSTANCE;
    }

    /**
     * Keeps the first ad stored under a key and ignores later ads for the same type and position
     * until init clears the map.
     */
    public synchronized void addAd2Pool(String platFormPosId, AdType adType, PlatformBaseAd platformBaseAd) {
        String uniqId = generateUniqId(platFormPosId, adType);
        if (this.adpool.get(uniqId) == null) {
            this.adpool.put(uniqId, platformBaseAd);
        }
    }

    public void init() {
        this.adpool.clear();
    }

    public PlatformBaseAd getAdByPlatFormPosId(String platFormPosId, AdType adType) {
        return this.adpool.get(generateUniqId(platFormPosId, adType));
    }

    /**
     * Scans in HashMap order and returns the first ad whose wrapped ad has the given state, so
     * which of several matches comes back is unspecified.
     */
    public PlatformBaseAd getAdByState(PlatformAdState state) {
        if (this.adpool == null || this.adpool.size() < 1) {
            return null;
        }
        for (PlatformBaseAd ad : this.adpool.values()) {
            if (ad.getAd().getState() == state) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, PlatformBaseAd> getAdPool() {
        return this.adpool;
    }

    /**
     * For position id "123" the key is the type's name followed by "_123".
     */
    private String generateUniqId(String platFormPosId, AdType adType) {
        return adType.getName() + "_" + platFormPosId;
    }

    private static class PlatformAdPoolHolder {
        private static final PlatformAdPool INSTANCE = new PlatformAdPool();

        private PlatformAdPoolHolder() {
        }
    }
}
