/*
 * Wraps an IronSource banner layout as a PlatformBaseAd. load() picks a banner size from the ad
 * space's setting, then on the UI thread replaces any existing layout with a fresh hidden one and
 * asks IronSource to fill it. The class is the layout's own listener, so load, failure and click
 * events go straight to the base class's onPlatformAd* reporters. display() attaches the layout to
 * the activity's content and shows it; destroy() hides it, reports a close if it was showing, and
 * releases it. The banner field is only written inside UI-thread runnables, and isLoaded() and
 * display() both depend on it being non-null.
 */
package com.calrono.www.platforms.ironsource;

import android.app.Activity;
import android.view.View;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import org.json.JSONObject;

public class IronSourceBannerAd extends PlatformBaseAd implements BannerListener {

    /**
     * Current layout: null before the first load and again once destroy() has run.
     */
    private IronSourceBannerLayout banner;
    /**
     * Set by load() on the calling thread and read by the UI-thread runnable when it runs, so that
     * runnable uses the latest size assigned.
     */
    private ISBannerSize size;

    public IronSourceBannerAd(PlatformAdSpace adSpace) {
        super(adSpace);

    }

    @Override
    public void load() {
        // Default for a missing size: a null getBannerSize(), or a value not listed in the switch,
        // both end in BANNER.
        size = ISBannerSize.BANNER;
        if (ad.getBannerSize() != null) {
            switch (ad.getBannerSize()) {
                case BANNER_50:
                    size = ISBannerSize.BANNER;
                    break;
                case BANNER_90:
                    size = ISBannerSize.LARGE;
                    break;
                case RECTANGLE_HEIGHT_250:
                    size = ISBannerSize.RECTANGLE;
                    break;
                default:
                    size = ISBannerSize.BANNER;
            }
        }
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A reload first tears down the previous layout through destroy(), which also
                // reports a close if that layout was visible.
                if (IronSourceBannerAd.this.banner != null){
                    destroy(null);
                }
                // The layout is created against the shared ApplicationContext activity, not the
                // activity later passed to display().
                IronSourceBannerAd.this.banner = IronSource.createBanner(ApplicationContext.mActivity,size);
                IronSourceBannerAd.this.banner.setBannerListener(IronSourceBannerAd.this);
                // Kept hidden until display() runs, so a banner that finishes loading does not
                // appear before the space is shown.
                IronSourceBannerAd.this.banner.setVisibility(View.GONE);
                LogUtil.print(getClass().getSimpleName() + ">>  IronSource.loadBanner(banner);" + IronSourceBannerAd.this.banner.isActivated());
                // Without a position id the SDK's default placement is loaded; otherwise the
                // position id is passed as the placement name.
                if (ad.isNoPosId()){
                    IronSource.loadBanner(IronSourceBannerAd.this.banner);
                }else{
                    IronSource.loadBanner(IronSourceBannerAd.this.banner, ad.getPos_id());
                }
            }
        });
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    @Override
    protected void display(final Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (IronSourceBannerAd.this.banner != null) {
                    // The null check guards against a display request arriving after destroy()
                    // has cleared the layout (PlatformBaseAd.display checked isLoaded() before it
                    // marked the space DISPLAYED).
                    addView2Content(IronSourceBannerAd.this.banner, activity);
                    IronSourceBannerAd.this.banner.setVisibility(View.VISIBLE);
                    LogUtil.print(getClass().getSimpleName() + ">> banner.isActivated()=" + IronSourceBannerAd.this.banner.isActivated());
                    IronSourceBannerAd.this.onPlatformAdDisplayed(currentAdSpaceId, ad);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // False as soon as destroy() clears the layout, whatever the ad itself reports.
        return banner != null && ad.isAvailable();
    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        // Hiding releases the layout completely, so showing a banner again needs a new load().
        destroy(null);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void destroy(final Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (IronSourceBannerAd.this.banner != null) {
                    // A close is reported only for a banner that was visible, so destroying one
                    // that loaded but was never shown sends no close.
                    if (IronSourceBannerAd.this.banner.getVisibility() == View.VISIBLE) {
                        IronSourceBannerAd.this.banner.setVisibility(View.GONE);
                        onPlatformAdClosed(currentAdSpaceId, ad);
                    }
                    IronSource.destroyBanner(IronSourceBannerAd.this.banner);
                    // Clearing the field makes isLoaded() return false and turns later display()
                    // runnables into no-ops.
                    IronSourceBannerAd.this.banner = null;
                }
            }
        });
    }


    @Override
    public void onBannerAdLoaded() {
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdLoaded");
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdLoadFailed");
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdLoadFailed>>\n" + ironSourceError);
        JSONObject error = new JSONObject();
        try {
            error.put("code", ironSourceError.getErrorCode());
            error.put("message", ironSourceError.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK's code and message travel as the platform message of PLATFORM_INTERNAL_ERROR; if
        // a put threw, whatever was already added is still sent.
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error));
    }

    @Override
    public void onBannerAdClicked() {
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdClicked");
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onBannerAdScreenPresented() {
        // The full screen that a click opens; the banner's display was reported in display().
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdScreenPresented");
    }

    /**
     * Only logged; the banner's close is reported by destroy(), not here.
     */
    @Override
    public void onBannerAdScreenDismissed() {
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdScreenDismissed");


    }

    /**
     * Nothing is reported when a click leaves the app; the click itself was already reported by
     * onBannerAdClicked().
     */
    @Override
    public void onBannerAdLeftApplication() {

    }
}
