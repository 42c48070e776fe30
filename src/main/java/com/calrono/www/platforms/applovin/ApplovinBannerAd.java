/*
 * Shows an AppLovin banner or MREC view for one ad space. load turns the space's banner size into
 * an AppLovin size, then on the UI thread builds a hidden AppLovinAdView and asks it for an ad.
 * display attaches that view to the activity's content and makes it visible, and destroy hides it,
 * reports a close and tears it down. The class is its own load, display, click and view-event
 * listener, so SDK callbacks feed the PlatformBaseAd hooks such as onPlatformAdLoaded and
 * onPlatformAdFailedToLoad. adView is the shared state: it is created, shown and cleared only
 * inside UI-thread runnables, and pause and resume forward to it when it exists.
 */
package com.calrono.www.platforms.applovin;

import android.app.Activity;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class ApplovinBannerAd extends PlatformBaseAd implements AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdViewEventListener, AppLovinAdLoadListener {

    /**
     * The live banner view, or null before the first load and after destroy; isLoaded, display,
     * pause and resume all depend on it being non-null.
     */
    private AppLovinAdView adView;
    /**
     * AppLovin size picked by the last load; the UI-thread runnable reads this field when it
     * builds the view.
     */
    private AppLovinAdSize size;

    public ApplovinBannerAd(PlatformAdSpace ad) {
        super(ad);
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void load() {
        // MREC is the default when the space gives no banner size, but a size outside the three
        // listed cases falls to BANNER, so a null size and an unknown size give different views.
        size = AppLovinAdSize.MREC; //RECTANGLE_HEIGHT_250
        if (ad.getBannerSize() != null) {
            switch (ad.getBannerSize()) {
                case BANNER_50:
                    size = AppLovinAdSize.BANNER;
                    break;
                case BANNER_90:
                    size = AppLovinAdSize.LEADER;
                    break;
                case RECTANGLE_HEIGHT_250:
                    size = AppLovinAdSize.MREC;
                    break;
                default:
                    size = AppLovinAdSize.BANNER;
            }
        }
        // Building the view and wiring its listeners are posted to the UI thread, as Android views
        // are made and changed there.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    // This runs on the UI thread, where destroy's runOnUiThread runs at once, so
                    // the old view is torn down before the new one is made.
                    destroy(null);
                }
                // With no placement id the view is built from the size alone; otherwise the
                // space's pos id is passed as the zone id.
                if (ad.isNoPosId()) {
                    adView = new AppLovinAdView(size, ApplicationContext.mActivity);
                } else {
                    adView = new AppLovinAdView(size, ad.getPos_id(), ApplicationContext.mActivity);
                }
                adView.setAdClickListener(ApplovinBannerAd.this);
                adView.setAdDisplayListener(ApplovinBannerAd.this);
                adView.setAdViewEventListener(ApplovinBannerAd.this);
                adView.setAdLoadListener(ApplovinBannerAd.this);
                // The view starts GONE so a fetched ad is not seen before display; destroy and
                // adDisplayed test for VISIBLE to tell whether it was shown.
                adView.setVisibility(View.GONE);
                // The result comes back through adReceived or failedToReceiveAd on this object.
                adView.loadNextAd();
            }
        });
    }

    @Override
    protected void display(final Activity activity) {

        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // PlatformBaseAd.display checked isLoaded() and then marked the space DISPLAYED,
                // so here only the view must still be there.
                if (adView != null) {
                    // The view is attached to the activity's content before it is made visible,
                    // then the display is reported to the base class.
                    addView2Content(adView, activity);
                    adView.setVisibility(View.VISIBLE);
                    LogUtil.print(getClass().getSimpleName() + ">> adView.isActivated()=" + adView.isActivated());
                    onPlatformAdDisplayed(currentAdSpaceId, ad);

                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Loaded needs both a view and the space's own isAvailable flag; this class keeps no
        // received-ad flag of its own.
        if (adView != null && ad.isAvailable()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isValid() {
        // Always true, so validity never holds back a banner.
        return true;
    }

    @Override
    public void hideBanner() {
        // The base hide runs first, then destroy removes the view; null is passed because destroy
        // does not read its activity argument.
        super.hideBanner();
        destroy(null);
    }

    @Override
    public void destroy(final Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    // Only a view that was on screen reports a close, so destroying a never-shown
                    // banner, as a reload does, sends no close event.
                    if (adView.getVisibility() == View.VISIBLE) {
                        adView.setVisibility(View.GONE);
                        onPlatformAdClosed(currentAdSpaceId, ad);
                    }
                    adView.destroy();
                    // Clearing the field makes isLoaded false and lets the next load build a fresh
                    // view.
                    adView = null;
                }
            }
        });
    }

    @Override
    protected void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        LogUtil.print(getClass().getSimpleName() + ">> adClicked");
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        LogUtil.print(getClass().getSimpleName() + ">> adDisplayed");
        // The SDK's display callback is forwarded only once display has made the view VISIBLE;
        // while it is still GONE after load, the callback is just logged.
        if (adView.getVisibility() == View.VISIBLE) {
            onPlatformAdDisplayed(currentAdSpaceId, ad);
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        LogUtil.print(getClass().getSimpleName() + ">> adHidden");
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        LogUtil.print(getClass().getSimpleName() + ">> adReceived");
        // A fetched ad is reported as loaded, while the view stays GONE until display.
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        LogUtil.print(getClass().getSimpleName() + ">> failedToReceiveAd");
        // The bundle always carries the raw code and gains a message label only for the listed
        // codes; for example 204 gives code 204 with NO_FILL., while an unlisted code such as 5
        // gives the code alone.
        JSONObject bundle = new JSONObject();
        try {
            bundle.put("code", errorCode);
            if (errorCode == -22) {
                bundle.put("message", "SDK_DISABLED.");
            } else if (errorCode == -102) {
                bundle.put("message", "FETCH_AD_TIMEOUT.");
            } else if (errorCode == -103) {
                bundle.put("message", "NO_NETWORK.");
            } else if (errorCode == 204) {
                bundle.put("message", "NO_FILL.");
            } else if (errorCode == -6) {
                bundle.put("message", "TUNABLE_TO_RENDER_AD.");
            } else if (errorCode == -7) {
                bundle.put("message", "INVALID_ZONE.");
            } else if (errorCode == -8) {
                bundle.put("message", "INVALID_AD_TOKEN.");
            } else if (errorCode == -1) {
                bundle.put("message", "UNSPECIFIED_ERROR.");
            } else if (errorCode == -300) {
                bundle.put("message", "INCENTIVIZED_NO_AD_PRELOADED.");
            } else if (errorCode == -400) {
                bundle.put("message", "INCENTIVIZED_UNKNOWN_SERVER_ERROR.");
            } else if (errorCode == -500) {
                bundle.put("message", "INCENTIVIZED_SERVER_TIMEOUT.");
            } else if (errorCode == -600) {
                bundle.put("message", "INCENTIVIZED_USER_CLOSED_VIDEO.");
            } else if (errorCode == -800) {
                bundle.put("message", "INVALID_RESPONSE.");
            } else if (errorCode == -900) {
                bundle.put("message", "INVALID_URL.");
            } else if (errorCode == -700) {
                bundle.put("message", "IUNABLE_TO_PREPARE_NATIVE_AD.");
            } else if (errorCode == -702) {
                bundle.put("message", "NATIVE_AD_IMPRESSION_ALREADY_TRACKED.");
            } else if (errorCode == -200) {
                bundle.put("message", "UNABLE_TO_PRECACHE_RESOURCES.");
            } else if (errorCode == -201) {
                bundle.put("message", "UNABLE_TO_PRECACHE_IMAGE_RESOURCES.");
            } else if (errorCode == -202) {
                bundle.put("message", "UNABLE_TO_PRECACHE_VIDEO_RESOURCES.");
            }
        } catch (Exception e) {
            // A failed put is only logged, and the failure is still reported below with whatever
            // the bundle already holds.
            e.printStackTrace();
        }
        // Every load failure is reported as PLATFORM_INTERNAL_ERROR, with the bundle attached as
        // the platform message.
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(bundle));
    }

    /**
     * Fullscreen and leave-application events are only logged and reach no base-class hook.
     */
    @Override
    public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
        LogUtil.print(getClass().getSimpleName() + ">> adOpenedFullscreen");
    }

    @Override
    public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
        LogUtil.print(getClass().getSimpleName() + ">> adClosedFullscreen");
    }

    @Override
    public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
        LogUtil.print(getClass().getSimpleName() + ">> adLeftApplication");
    }

    @Override
    public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
        LogUtil.print(getClass().getSimpleName() + ">> adFailedToDisplay");
        // The SDK's display error code is not passed on; only the generic error reaches the base
        // class.
        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR);
    }

}
