// Stand-in for Unity Ads' SDK (the ad service is not rebuilt; the 3.x API): initialising succeeds at once, and
// then every placement is ready unless a test made it fail to load (adnetworks.AdNetworks; no fill). A
// show opens the ad on the main thread and finishes it (completed, or an error if a test made the show
// fail).
package com.unity3d.ads;

import android.app.Activity;

import adnetworks.AdNetworks;

public class UnityAds {

    public enum PlacementState {
        READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR, INTERNAL_ERROR
    }

    /** The game's default placement, shown where no placement is named. */
    public static final String DEFAULT_PLACEMENT = "video";

    private static volatile boolean initialized;
    private static volatile IUnityAdsListener listener;

    /**
     * The game id is ignored and onUnityAdsReady is never sent here, while Unity Ads sends it as
     * each placement becomes ready.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static IUnityAdsListener getListener() {
        return listener;
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static String getVersion() {
        return "3.7.5";
    }

    public static boolean isReady() {
        return isReady(DEFAULT_PLACEMENT);
    }

    public static boolean isReady(String placementId) {
        return getPlacementState(placementId) == PlacementState.READY;
    }

    public static PlacementState getPlacementState() {
        return getPlacementState(DEFAULT_PLACEMENT);
    }

    public static PlacementState getPlacementState(String placementId) {
        if (!initialized) {
            return PlacementState.NOT_AVAILABLE;
        }
        return AdNetworks.loadError(placementId) != null ? PlacementState.NO_FILL : PlacementState.READY;
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener shownTo = listener;
        if (shownTo == null) {
            return;
        }
        if (!isReady(placementId)) {
            AdNetworks.post(new Runnable() {
                @Override
                public void run() {
                    shownTo.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                }
            });
            return;
        }
        final boolean fails = AdNetworks.showError(placementId) != null;
        AdNetworks.showFullScreen(new Runnable() {
            @Override
            public void run() {
                shownTo.onUnityAdsStart(placementId);
            }
        }, null, new Runnable() {
            @Override
            public void run() {
                shownTo.onUnityAdsFinish(placementId, fails ? FinishState.ERROR : FinishState.COMPLETED);
            }
        });
    }
}
