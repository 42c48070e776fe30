/*
 * Public SDK entry point. init stores the host activity and application, sets up the config, the
 * file cache and the device advertising id, then sets isInit, which the other entry points and
 * HttpResponseHandler check first. cacheAd sends an ad-space request whose reply
 * HttpResponseHandler handles as CACHE_ADS, filling the static cache map through putCachedAd.
 * isCached and showAd then read that map by the adspaceid_ prefix plus the id. There are two kinds
 * of listener: one global listener set by addAdListener, and per-id listeners held by
 * ListenerManager.
 */
package com.selvotro.www.logical;

import android.app.Activity;
import android.app.Application;
import android.os.Message;
import android.text.TextUtils;

import com.selvotro.www.api.IFTADSdkApi;
import com.selvotro.www.http.FTADHttpAgency;
import com.selvotro.www.http.FTADLogHttpAgency;
import com.selvotro.www.http.FTDeviceParams;
import com.selvotro.www.http.FTLogDeviceParams;
import com.selvotro.www.http.LogExt;
import com.selvotro.www.models.Ad;
import com.selvotro.www.models.AdSpace;
import com.selvotro.www.models.FTADConfig;
import com.selvotro.www.utils.CacheFileUtil;
import com.calrono.www.http.base.LogUtil;
import com.peldevo.www.utils.SharedPreferencesHelper;
import com.peldevo.www.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * SDK logical implements
 *
 */
public class SELVOTROLogical implements IFTADSdkApi {

    private static String TAG = "PELDEVOLogical";

    private static IFTADSdkApi mApiInstance;

    /**
     * HttpResponseHandler uses this activity to post callbacks to the UI thread and to start
     * TransparentActivity.
     */
    public static Activity mActivity;

    public static Application appContext;

    public static int targetSdkVersion;

    // FTAdListener
    public static FTAdListener mFTAdListener;

    private SELVOTROLogical() {
    }

    /**
     * Maps adspaceid_ plus an ad space id to the last ad cached for it; a new put for the same key
     * overwrites the old ad.
     */
    private static HashMap<String, Ad> cached_ad = new HashMap<>();

    /**
     * Lazy creation with no locking; the first caller creates the instance.
     */
    public static IFTADSdkApi getInstance() {
        if (mApiInstance == null) {
            mApiInstance = new SELVOTROLogical();
        }

        return mApiInstance;
    }

    private static String unitySDKVer = null;

    public static String getUnitySDKVer() {
        return unitySDKVer;
    }

    public static void setUnitySDKVer(String unitySDKVer) {
        SELVOTROLogical.unitySDKVer = unitySDKVer;
    }

    public static boolean isInit = false;

    public static SharedPreferencesHelper mSharedPreferencesHelper;

    public static String DEVICE_LEVEL_TAG = "DEVICE_LEVEL_TAG";

    /**
     * Order matters here: preferences, config and the file cache are set up before isInit becomes
     * true, so no handler branch runs against half-initialised state.
     */
    public synchronized static void init(Activity activity, String appkey, boolean debug) {
        mActivity = activity;
        appContext = activity.getApplication();
        targetSdkVersion = appContext.getApplicationInfo().targetSdkVersion;

        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(activity);
        }
        // The device level is chosen once and then persisted. nextInt(10) gives 0 to 9, so the
        // stored level is 1 to 10, for example 0 + 1 gives "1".
        String level = "" + mSharedPreferencesHelper.getSharedPreference(DEVICE_LEVEL_TAG, "");
        // create device level
        if (TextUtils.isEmpty(level)) {
            Random r = new Random();
            level = "" + (r.nextInt(10) + 1);
            mSharedPreferencesHelper.put(DEVICE_LEVEL_TAG, level);
        }

        // init config with app key
        FTADConfig.getInstance(appContext).init(appkey, debug);

        //init cache file utils
        CacheFileUtil.init(mActivity);
        // clear cache ad
        CacheFileUtil.clearADCache();
        isInit = true;
        LogUtil.setDebug(FTADConfig.getInstance(appContext).getFTAD().isDebug());

        // The advertising id lookup runs only when no id is known yet and no lookup has finished.
        // The counter rises only inside the callback, so a second init before the first result
        // arrives starts another lookup.
        if (TextUtils.isEmpty(FTDeviceParams.getAdid()) && gaidLookupCount < 1) {
            Util.getGoogleAdid(appContext, new Util.GetGoogleAdidCallBack() {
                @Override
                public void onResult(String adid) {
                    FTDeviceParams.setAdid(adid);
                    FTLogDeviceParams.setAdid(adid);
                    gaidLookupCount++;
                }
            });
        }

        // init http handler

        FTADHttpAgency.getInstance();

        try {
            ArrayList<LogExt> l = new ArrayList<LogExt>();
            LogExt e = new LogExt();
            e.setEvent("init_end");
            l.add(e);
            FTADLogHttpAgency.getInstance().log2Server(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int gaidLookupCount = 0;

    @Override
    public void addAdListener(FTAdListener ftAdListener) {
        mFTAdListener = ftAdListener;
    }

    /**
     * Requests one ad space of the given type; the reply arrives later as a CACHE_ADS message
     * handled by HttpResponseHandler.
     */
    @Override
    public void cacheAd(String id, String adType) {
        if (!isInit) {
            LogUtil.print("WelviMex not init.");
            return;
        }

        AdSpace adSpace = new AdSpace(SELVOTROLogical.mActivity);
        adSpace.setId(id);
        adSpace.setType(adType);
        ArrayList<AdSpace> ads = new ArrayList<>();
        ads.add(adSpace);

        FTADHttpAgency.getInstance().cacheAds("1", ads, ResponseHandleTag.CACHE_ADS);

        try {
            ArrayList<LogExt> l = new ArrayList<LogExt>();
            LogExt e = new LogExt();
            HashMap<String, String> parms = new HashMap<>();
            parms.put("id", id);
            parms.put("adType", adType);

            e.setEvent("cacheAd_start");
            e.setParms(parms);
            l.add(e);
            FTADLogHttpAgency.getInstance().log2Server(l);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void cacheAd(String id, String adType, FTAdListener adListener) {
        if (!isInit) {
            LogUtil.print("WelviMex not init.");
            return;
        }

        // The listener is registered before the request is sent, so it is in the pool when the
        // reply's callbacks arrive.
        ListenerManager.getInstance().setAdListener2pool(id,adListener);
        cacheAd(id, adType);

    }

    @Override
    public boolean isCached(String id) {
        if(!isInit){
            LogUtil.print("WelviMex not init.");
            return false;
        }

        // The key matches the one HttpResponseHandler stores under, for example id banner_1 checks
        // adspaceid_banner_1.
        Ad cachedAd = getCachedAd(HttpResponseHandler.ADSPACEID + id);
        if (cachedAd != null) {
            return true;
        }
        return false;
    }

    @Override
    public void showAd(String id, String adType) {
        if (!isInit) {
            LogUtil.print("WelviMex not init.");
            return;
        }

        AdSpace adSpace = new AdSpace(SELVOTROLogical.mActivity);
        adSpace.setId(id);
        adSpace.setType(adType);

        Message msg = Message.obtain();
        msg.obj = adSpace;
        msg.what = ResponseHandleTag.SHOW_AD;
        // handleMessage is called directly rather than posted, so the SHOW_AD branch runs at once
        // on the calling thread instead of being queued on the handler's looper.
        FTADHttpAgency.mHttpResponseHandler.handleMessage(msg);

        try {
            ArrayList<LogExt> l = new ArrayList<LogExt>();
            LogExt e = new LogExt();
            HashMap<String, String> parms = new HashMap<>();
            parms.put("id", id);
            parms.put("adType", adType);

            e.setEvent("showAd_start");
            e.setParms(parms);
            l.add(e);
            FTADLogHttpAgency.getInstance().log2Server(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putCachedAd(String fullId, Ad ad) {
        cached_ad.put(fullId, ad);
    }

    public static Ad getCachedAd(String fullId) {
        return cached_ad.get(fullId);
    }

    /**
     * Any exception from the removal is printed and not rethrown; the key and the remaining map
     * are then logged.
     */
    public static void removeCachedAd(String fullId) {
        try {
            cached_ad.remove(fullId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.print("cached_ad remove>>>>>>>>" + fullId);
        LogUtil.print("cached_ad >>>>>>>>" + cached_ad);
    }

    /**
     * The SDK version is a fixed string returned as is.
     */
    public static String getSDKVerison() {
        return "2.1.5";
    }
}
