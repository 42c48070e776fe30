// Stand-in for Vungle's SDK (the ad service is not rebuilt; the 6.4 API): init succeeds on the main thread;
// a load caches its placement's ad unless a test made it fail (adnetworks.AdNetworks), and a cached ad
// plays once (or is taken as a native ad) and is then gone.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import adnetworks.AdNetworks;

public class Vungle {

    /** VungleException codes. */
    private static final int PLACEMENT_NOT_PLAYABLE = 6;
    private static final int NOT_INITIALIZED = 9;

    private static volatile boolean initialized;
    static Context appContext;
    private static final Set<String> cached = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(String appId, Context context, final InitCallback callback) {
        appContext = context.getApplicationContext();
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return cached.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final Integer error = initialized ? AdNetworks.loadError(placementId) : Integer.valueOf(NOT_INITIALIZED);
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(placementId, new VungleException(error));
                } else {
                    cached.add(placementId);
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    /**
     * The settings are ignored here; Vungle applies them to the play.
     */
    public static void playAd(final String placementId, AdConfig settings, final PlayAdCallback callback) {
        Integer showError = AdNetworks.showError(placementId);
        final int error = !cached.remove(placementId) ? PLACEMENT_NOT_PLAYABLE : showError != null ? showError : 0;
        if (error != 0) {
            AdNetworks.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(placementId, new VungleException(error));
                }
            });
            return;
        }
        final boolean[] clicked = new boolean[1];
        AdNetworks.showFullScreen(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placementId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                clicked[0] = true;
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Always reports completed, while Vungle passes false for an ad closed before its
                // end.
                callback.onAdEnd(placementId, true, clicked[0]);
            }
        });
    }

    /** The placement's ad as a native (in-feed) ad, cached now; null if it fails to load. */
    public static VungleNativeAd getNativeAd(String placementId, PlayAdCallback callback) {
        if (!initialized || AdNetworks.loadError(placementId) != null) {
            return null;
        }
        cached.add(placementId);
        return new VungleNativeAd(placementId, callback);
    }

    static void finished(String placementId) {
        cached.remove(placementId);
    }
}
