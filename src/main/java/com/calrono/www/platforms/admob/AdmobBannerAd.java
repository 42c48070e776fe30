/*
 * Shows an AdMob banner for one platform ad space. load() maps the configured banner size to an
 * AdSize, then on the UI thread either reloads the existing AdView or builds a new hidden one.
 * display() attaches that view to the activity content and makes it visible. The AdView sits in
 * one field shared by load, display, hideBanner, pause/resume and the listener; the listener may
 * drop it after a failed load, so the next load() creates a fresh view. MyAdmobListener turns SDK
 * callbacks into the base class's onPlatformAd* events for currentAdSpaceId.
 */
package com.calrono.www.platforms.admob;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

public class AdmobBannerAd extends PlatformBaseAd {
    public static String TAG = "AdmobBannerAd";
    /**
     * Created on the first load and reused by later loads. It is null until then, and null again
     * after a failed load of a view that is not on screen.
     */
    private AdView adView;
    /**
     * Chosen on every load() call, but only applied when a new AdView is built, because setAdSize
     * is called only in the creation branch.
     */
    private AdSize adSize;

    public AdmobBannerAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public void load() {
        // Default for when no banner size is configured or the value matches no case. For example,
        // BANNER_90 maps to LARGE_BANNER and RECTANGLE_HEIGHT_250 maps to MEDIUM_RECTANGLE.
        adSize = AdSize.BANNER;
        if (ad.getBannerSize() != null) {
            switch (ad.getBannerSize()) {
                case BANNER_50:
                    adSize = AdSize.BANNER;
                    break;
                case BANNER_90:
                    adSize = AdSize.LARGE_BANNER;
                    break;
                case RECTANGLE_HEIGHT_250:
                    adSize = AdSize.MEDIUM_RECTANGLE;
                    break;
                default:
                    adSize = AdSize.BANNER;
                    break;
            }
        }
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An existing view is reloaded in place, and a request already in flight is not
                // started again.
                if (adView != null) {
                    if (!adView.isLoading()) {
                        // Uses the static request that AdmobManager.init builds on the UI thread
                        // and that all AdMob ad classes share.
                        adView.loadAd(AdmobManager.getInstance().request);
                    }
                } else {
                    adView = new AdView(ApplicationContext.mActivity);
                    adView.setTag(TAG);
                    adView.setAdUnitId(ad.getPos_id());
                    adView.setAdListener(new MyAdmobListener());
                    adView.setAdSize(adSize);
                    // Kept hidden and outside any layout until display() attaches it and makes it
                    // visible.
                    adView.setVisibility(View.GONE);
                    adView.loadAd(AdmobManager.getInstance().request);
                }
            }
        });
    }

    @Override
    protected void display(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoaded() here is true as soon as the view object exists.
                if (isLoaded()) {
                    // The view is added to the content only once; later calls only switch its
                    // visibility.
                    if (adView.getParent() == null) {
                        addView2Content(adView, activity);
                    }
                    adView.setVisibility(View.VISIBLE);
                    onPlatformAdDisplayed(currentAdSpaceId, ad);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return adView != null;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void hideBanner() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the view without removing it from its parent, so a later display() reuses
                // the same view and its position.
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    onPlatformAdClosed(currentAdSpaceId, ad);
                }
            }
        });
    }

    @Override
    public void destroy(Activity activity) {
    }

    @Override
    protected void pause() {
        // pause() and resume() are forwarded to the AdView only when one exists.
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


    class MyAdmobListener extends AdListener {
        @Override
        public void onAdLoaded() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
            // Copies the load id of the pool's ad space onto the platform ad before the load is
            // reported.
            AdSpace currentAdSpace = ForAdPool.getInstance().getAdSpaceById(currentAdSpaceId);
            ad.setLoadId(currentAdSpace.getLoadId());
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdFailedToLoad");

            // A view that is currently shown is kept after a failed reload so the visible banner
            // stays up; otherwise it is dropped, and taken off the screen it was added to, so the
            // next load builds a fresh one.
            if (adView != null && !adView.isShown()) {
                adView.setVisibility(View.GONE);
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adView.destroy();
                adView = null;
            }

            // Error payload: it always holds the SDK code, and adds a message only for the four
            // AdRequest codes handled below. Any other code carries only "code".
            JSONObject forError = new JSONObject();
            try {
                forError.put("code", errorCode);
                if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    forError.put("message", "Something happened internally; for instance, an invalid response was received from the ad server.");
                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    forError.put("message", "The ad request was invalid; for instance, the ad unit ID was incorrect.");
                } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    forError.put("message", "The ad request was unsuccessful due to network connectivity.");
                } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    forError.put("message", "The ad request was successful, but no ad was returned due to lack of ad inventory.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(forError));
        }

        @Override
        public void onAdOpened() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdOpened");
            // For this banner, an opened ad is reported as a click.
            onPlatformAdClicked(currentAdSpaceId, ad);
        }

        @Override
        public void onAdLeftApplication() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClosed");
            // A closed ad is reported the same way as hideBanner() reports it.
            onPlatformAdClosed(currentAdSpaceId, ad);
        }

        @Override
        public void onAdClicked() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
            super.onAdClicked();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            LogUtil.print(getClass().getSimpleName() + ">> onAdImpression");
        }
    }
}
