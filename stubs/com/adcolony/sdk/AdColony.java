// Stand-in for AdColony's SDK (the ad service is not rebuilt): configure keeps the app's zones, and a
// request for one of them is filled on the main thread unless a test made it fail (adnetworks.AdNetworks).
package com.adcolony.sdk;

import android.app.Application;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import adnetworks.AdNetworks;

public class AdColony {

    private static final Set<String> zones = new HashSet<>();
    private static AdColonyRewardListener rewardListener;

    public static synchronized void configure(Application app, AdColonyAppOptions options, String appId, String... zoneIds) {
        // The app ID and options are ignored here, while AdColony's SDK uses both.
        zones.addAll(Arrays.asList(zoneIds));
    }

    public static String getSDKVersion() {
        return "4.1.4";
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        request(zoneId, listener, false);
    }

    /** A request with ad options stands for a rewarded zone's. */
    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        request(zoneId, listener, options != null);
    }

    private static void request(final String zoneId, final AdColonyInterstitialListener listener, final boolean rewarded) {
        final boolean filled;
        synchronized (AdColony.class) {
            filled = zones.contains(zoneId) && AdNetworks.loadError(zoneId) == null;
        }
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener, rewarded));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
    }
}
