// Stand-in for AppLovin's SDK (the ad service is not rebuilt; the pre-MAX API): shows a received ad full screen;
// the SDK's statistics (com.applovin.impl.sdk.c.d) record its display, first click and watched time.
package com.applovin.adview;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.impl.sdk.c.d;
import com.applovin.impl.sdk.c.g;
import com.applovin.impl.sdk.h;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

import adnetworks.AdNetworks;

public class AppLovinInterstitialAdDialog {

    private final AppLovinSdk sdk;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdVideoPlaybackListener videoListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        videoListener = listener;
    }

    /** The dialog's ads come from the ad service; this listener is not called. */
    public void setAdLoadListener(AppLovinAdLoadListener listener) {
    }

    public void showAndRender(AppLovinAd ad) {
        show(sdk.getCore(), (AppLovinAdBase) ad, null, videoListener, displayListener, clickListener);
    }

    /** This API has no show-failure callback: a failed show opens nothing. */
    static void show(final h core, final AppLovinAdBase ad, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener videoListener, final AppLovinAdDisplayListener displayListener,
                     final AppLovinAdClickListener clickListener) {
        if (AdNetworks.showError(ad.getZoneId()) != null) {
            return;
        }
        final d stats = new d(ad, core);
        AdNetworks.showFullScreen(new Runnable() {
            @Override
            public void run() {
                core.showing(ad);
                core.I().c(g.d);
                stats.a();
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
                if (videoListener != null) {
                    videoListener.videoPlaybackBegan(ad);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                stats.b();
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                stats.h();
                if (videoListener != null) {
                    // Playback always ends as 100 percent viewed and fully watched in this stub,
                    // whereas the SDK reports how much of the video was actually viewed.
                    videoListener.videoPlaybackEnded(ad, 100, true);
                }
                if (rewardListener != null) {
                    core.I().c(g.b);
                    // The reward map holds the fixed type and amount from AdNetworks, with no
                    // server validation, unlike the SDK, which fills it from its server's
                    // validation response.
                    Map<String, String> reward = new HashMap<>();
                    reward.put("currency", AdNetworks.REWARD_TYPE);
                    reward.put("amount", String.valueOf(AdNetworks.REWARD_AMOUNT));
                    rewardListener.userRewardVerified(ad, reward);
                }
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        });
    }
}
