// Stand-in for ironSource's SDK (the ad service is not rebuilt; the 6.x demand-only API): demand-only interstitials and
// rewarded videos by instance id, and banners. Each load answers on the main thread: ready unless a test
// made the instance fail (adnetworks.AdNetworks); a ready instance shows once, then a show fails with
// code 509 (no ads to show). The mediation units (showInterstitial, showRewardedVideo) are never started
// here, so they show nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import adnetworks.AdNetworks;

/**
 * Neither init method starts anything here, unlike the real SDK, and the ready instances and
 * listeners are static fields shared by every caller.
 */
public class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, BANNER
    }

    private static final int NO_ADS_TO_SHOW = 509;

    private static final Set<String> readyInterstitials = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> readyRewardedVideos = Collections.synchronizedSet(new HashSet<String>());
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    /** The activity the app last told the SDK of, and whether that was its pause. */
    public static Activity activity;
    public static boolean paused;

    /**
     * Only records the activity and the pause flag in public fields, and none of the SDK's own
     * lifecycle work is done.
     */
    public static void onResume(Activity activity) {
        IronSource.activity = activity;
        paused = false;
    }

    public static void onPause(Activity activity) {
        IronSource.activity = activity;
        paused = true;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        final Integer error = AdNetworks.loadError(instanceId);
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(error, "Load failed"));
                } else {
                    readyInterstitials.add(instanceId);
                    interstitialListener.onInterstitialAdReady(instanceId);
                }
            }
        });
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final Integer error = AdNetworks.showError(instanceId);
        if (!readyInterstitials.remove(instanceId) || error != null) {
            AdNetworks.post(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onInterstitialAdShowFailed(instanceId,
                            new IronSourceError(error != null ? error : NO_ADS_TO_SHOW, "Show failed"));
                }
            });
            return;
        }
        final ISDemandOnlyInterstitialListener listener = interstitialListener;
        AdNetworks.showFullScreen(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdOpened(instanceId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdClicked(instanceId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdClosed(instanceId);
            }
        });
    }

    /**
     * Empty: no ad is shown and no listener hears of it, where the real SDK would show a mediation
     * interstitial or report a show failure.
     */
    public static void showInterstitial() {
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewardedVideos.contains(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        final Integer error = AdNetworks.loadError(instanceId);
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(error, "Load failed"));
                } else {
                    readyRewardedVideos.add(instanceId);
                    rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
                }
            }
        });
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final Integer error = AdNetworks.showError(instanceId);
        if (!readyRewardedVideos.remove(instanceId) || error != null) {
            AdNetworks.post(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId,
                            new IronSourceError(error != null ? error : NO_ADS_TO_SHOW, "Show failed"));
                }
            });
            return;
        }
        final ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
        AdNetworks.showFullScreen(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened(instanceId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdClicked(instanceId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdRewarded(instanceId);
                listener.onRewardedVideoAdClosed(instanceId);
            }
        });
    }

    /**
     * Empty, like showInterstitial, so no callback follows.
     */
    public static void showRewardedVideo() {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        loadBanner(banner, null);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        final Integer error = AdNetworks.loadError(placementName);
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                BannerListener listener = banner.getBannerListener();
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onBannerAdLoadFailed(new IronSourceError(error, "Load failed"));
                } else {
                    listener.onBannerAdLoaded();
                }
            }
        });
    }

    /**
     * Only marks the layout so its listener is no longer reached, and the view itself is left as
     * it is.
     */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
    }
}
