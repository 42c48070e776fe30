// Stand-in for Unity Ads' SDK (the ad service is not rebuilt; the 3.x API): one banner at a time, a plain
// placeholder of 320x50 dp handed to the listener on the main thread; a placement a test made fail to
// load (adnetworks.AdNetworks) is an error (no fill); a banner destroyed is unloaded.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;

import com.unity3d.services.banners.view.BannerPosition;

import adnetworks.AdNetworks;
import adnetworks.PlaceholderBanner;

public class UnityBanners {

    private static IUnityBannerListener listener;
    private static BannerPosition position = BannerPosition.NONE;
    private static Banner banner;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void setBannerPosition(BannerPosition bannerPosition) {
        position = bannerPosition;
    }

    public static void loadBanner(final Activity activity, final String placementId) {
        final boolean noFill = AdNetworks.loadError(placementId) != null;
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                IUnityBannerListener to = listener;
                if (to == null) {
                    return;
                }
                if (noFill) {
                    to.onUnityBannerError("No fill for placement " + placementId);
                    return;
                }
                destroy();
                banner = new Banner(activity, placementId);
                to.onUnityBannerLoaded(placementId, banner);
            }
        });
    }

    public static void destroy() {
        final Banner unloaded = banner;
        banner = null;
        final IUnityBannerListener to = listener;
        if (unloaded != null && to != null) {
            AdNetworks.post(new Runnable() {
                @Override
                public void run() {
                    to.onUnityBannerUnloaded(unloaded.placementId);
                }
            });
        }
    }

    private static class Banner extends PlaceholderBanner {

        private final String placementId;

        Banner(Activity activity, String placementId) {
            super(activity, Color.rgb(34, 34, 34), 320, 50);
            this.placementId = placementId;
        }

        @Override
        protected void shown() {
            if (banner == this && listener != null) {
                listener.onUnityBannerShow(placementId);
            }
        }

        @Override
        protected void clicked() {
            if (banner == this && listener != null) {
                listener.onUnityBannerClick(placementId);
            }
        }
    }
}
