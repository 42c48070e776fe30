/*
 * Shows a Vungle native ad as a banner. load renders the native ad into a view that stays hidden,
 * display adds that view to the activity's content and makes it visible, and destroy hides it,
 * finishes the native ad and drops both references. All three do their work through
 * ApplicationContext.runOnUiThread, so adView is only touched on the UI thread. The view's
 * visibility also serves as the shown flag: a visible view is not displayed twice, and hiding it
 * is what reports closed. Loads requested before the SDK is initialized are queued on
 * VungleManager.
 */
package com.calrono.www.platforms.vungle;

import android.app.Activity;
import android.view.View;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import org.json.JSONObject;

public class VungleBannerAd extends PlatformBaseAd {

    /**
     * The rendered banner, or null when nothing is loaded. It is GONE after load and VISIBLE after
     * display.
     */
    private View adView;
    private VungleNativeAd vungleNativeAd;
    /**
     * Passed to getNativeAd so play events of the native ad reach this banner.
     */
    private MyDisplayListener displayListener = new MyDisplayListener();

    public VungleBannerAd(PlatformAdSpace placement) {
        super(placement);
    }

    @Override
    public boolean isLoaded() {
        // Loaded means a view was rendered: an ad Vungle cached before this banner's load is not.
        return adView != null && Vungle.isInitialized() && Vungle.canPlayAd(ad.getPos_id());
    }

    @Override
    public void load() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Vungle.isInitialized()) {
                    // A previous view is torn down first, which reports closed if it was visible
                    // and finishes its native ad (this runs on the UI thread, so at once).
                    if (adView != null) {
                        destroy(null);
                    }
                    // A native ad is fetched when none is kept: each one renders one view.
                    if (vungleNativeAd == null) {
                        // A null result is reported below as a load failure with code "1".
                        vungleNativeAd = Vungle.getNativeAd(ad.getPos_id(), displayListener);
                    }
                    if (vungleNativeAd != null) {
                        adView = vungleNativeAd.renderNativeView();
                        // Kept hidden until display, so a loaded banner takes no space on screen.
                        adView.setVisibility(View.GONE);
                        onPlatformAdLoaded(currentAdSpaceId, ad);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", "1");
                            jsonObject.put("message", "No Advertisement for ID");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
                    }
                } else {
                    // queued until the SDK finishes initializing
                    VungleManager.getInstance().needLoadAds.add(VungleBannerAd.this);
                    LogUtil.sendMessageReceiver("vungle not intialized. wait...");
                }
            }
        });
    }

    @Override
    public void display(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoaded is checked again on the UI thread, so a display before load, or after
                // destroy, does nothing.
                if (isLoaded()) {
                    if (adView != null) {
                        // An already visible banner returns early, which prevents a second
                        // displayed callback.
                        if (adView.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        addView2Content(adView, activity);
                        adView.setVisibility(View.VISIBLE);
                        LogUtil.print(getClass().getSimpleName() + ">> banner.isActivated()=" + adView.isActivated());
                        onPlatformAdDisplayed(currentAdSpaceId, ad);
                    }
                }
            }
        });
    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        // Hiding destroys the view and the native ad, so showing the banner again needs a new
        // load.
        destroy(null);
    }

    @Override
    public void destroy(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    if (adView.getVisibility() == View.VISIBLE) {
                        adView.setVisibility(View.GONE);
                        // Closed is reported only when the view was visible, so destroying a
                        // loaded but unshown banner sends no callback.
                        onPlatformAdClosed(currentAdSpaceId, ad);
                    }
                    if (vungleNativeAd != null) {
                        vungleNativeAd.finishDisplayingAd();
                        vungleNativeAd = null;
                    }
                    adView.destroyDrawingCache();
                    // Clearing adView and the finished native ad makes the next load render a
                    // fresh view from a fresh native ad.
                    adView = null;
                }
            }
        });
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    class MyDisplayListener implements PlayAdCallback {

        @Override
        public void onAdStart(String placementId) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdStart");
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdEnd");
            // Only a click is reported when play ends; closing is reported by destroy when the
            // view is hidden.
            if (isCTAClicked) {
                onPlatformAdClicked(currentAdSpaceId, ad);
            }
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            LogUtil.print(getClass().getSimpleName() + ">> onError");
            JSONObject jsonObject = new JSONObject();
            try {
                // A throwable that is not a VungleException throws here and is caught, leaving the
                // message object empty.
                VungleException vungleException = (VungleException) throwable;
                jsonObject.put("code", vungleException.getExceptionCode());
                jsonObject.put("message", vungleException.getLocalizedMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

}
