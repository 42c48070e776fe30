/*
 * Public entry point of the ad SDK: one instance forwards load, display, banner and state queries
 * to the ad pool, and static methods set versions, endpoints, privacy flags and the Unity
 * listener. Initialization stores the activity and app context in ApplicationContext and keeps a
 * random device level in preferences. It sets isInit only once an advertising id is known, either
 * at once or after an asynchronous lookup. Only then do the platform managers, the ad pool and the
 * report agencies start, in a fixed order. Most instance methods log a message and return early
 * while isInit is false, so calls made before init completes are dropped, not queued.
 */
package com.calrono.www.logical;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.BannerSize;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.FOREventHttpAgency;
import com.calrono.www.http.FORHttpAgency;
import com.calrono.www.http.FORLogHttpAgency;
import com.calrono.www.http.FTDeviceParams;
import com.calrono.www.http.FTLogDeviceParams;
import com.selvotro.www.http.LogExt;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.ForAdListener;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.platforms.arlington.ArlingtonManager;
import com.calrono.www.unity.UnityForListener;
import com.calrono.www.utils.LogUtil;
import com.calrono.www.utils.SharedPreferencesHelper;
import com.peldevo.www.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public class FORADSSDKLogical {

    private static String TAG = "FORADSSDKLogical";
    /**
     * Created once in initBaseData before isInit is ever set, and kept for the process;
     * HttpResponseHandler reads cached config through it, so it must exist before any response is
     * handled.
     */
    public static SharedPreferencesHelper mSharedPreferencesHelper;
    /**
     * Preference key of the device level, stored as a string from "1" to "1000".
     */
    public static String DEVICE_LEVEL_TAG = "DEVICE_LEVEL_TAG";


    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialization makes that creation happen once even under concurrent calls.
     */
    private static class FORADSSDKLogicalHolder {
        private static final FORADSSDKLogical INSTANCE = new FORADSSDKLogical();
    }

    private FORADSSDKLogical() {
    }

    public static final FORADSSDKLogical getInstance() {
        return FORADSSDKLogicalHolder.INSTANCE;
    }

    public static String getUnitySDKVer() {
        return ApplicationContext.unitySDKVer;
    }

    /**
     * Kept in the shared ApplicationContext for other components to read; no check is made on the
     * string.
     */
    public static void setUnitySDKVer(String unitySDKVer) {
        ApplicationContext.unitySDKVer = unitySDKVer;
    }

    public static void setUnityVer(String version) {
        ApplicationContext.unityVer = version;
    }

    /**
     * True while the ad id lookup of an init is pending, when isInit is still false.
     */
    private static volatile boolean isIniting;

    /**
     * The guard covers a finished init and one whose ad id lookup is still pending.
     */
    public static synchronized void init(final Activity mActivity, String appKey, boolean isDebug) {
        if (ApplicationContext.isInit || isIniting) {
            LogUtil.sendMessageReceiver("FORADS was already init.");
            return;
        } else {
            // Both init and initBaseData are synchronized on the class, so two concurrent init
            // calls cannot both get past the guard.
            initBaseData(mActivity, appKey, isDebug);
        }
    }

    /**
     * Forwarded to PlatformManagerFactory with no isInit check, so destroy, resume and pause run
     * even before init.
     */
    public void destroy() {
        PlatformManagerFactory.getInstance().destroy();
    }

    public void resume() {
        PlatformManagerFactory.getInstance().resume();
    }

    public void pause() {
        PlatformManagerFactory.getInstance().pause();
    }

    private static synchronized void initBaseData(final Activity mActivity, String appKey, boolean isDebug) {
        // The application object is taken from the activity so later work has a context that
        // outlives this activity.
        ApplicationContext.mActivity = mActivity;
        ApplicationContext.appContext = mActivity.getApplication();

        // 注册Activity的生命周期监听者
        Lifecycle.registerLifecycle(ApplicationContext.appContext);
        // Cached once here so other code can read the target SDK level from ApplicationContext.
        ApplicationContext.targetSdkVersion = ApplicationContext.appContext.getApplicationInfo().targetSdkVersion;
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(mActivity);
        }
        // Read with an empty default, so a first run is seen as an empty value.
        Object o = mSharedPreferencesHelper.getSharedPreference(DEVICE_LEVEL_TAG, "");
        if (TextUtils.isEmpty(o + "")) {
            Random random = new Random();
            // A draw happens only when nothing is stored, so the level stays the same across
            // launches; nextInt(1000) gives 0 to 999 and the int addition runs before the string
            // concatenation, so a draw of 41 stores "42".
            mSharedPreferencesHelper.put(DEVICE_LEVEL_TAG, random.nextInt(1000) + 1 + "");
        }
        // A null appKey keeps whatever ApplicationContext.appKey held before.
        if (appKey != null) {
            ApplicationContext.appKey = appKey;
        }
        ApplicationContext.isDebug = isDebug;
        // The isDebug flag sets logging first; the forads_debug_enable meta-data can only switch
        // it on, never off.
        LogUtil.setDebug(isDebug);
        try {
            // parseBoolean yields true only for "true" in any case; any exception while reading
            // the meta-data is caught and logging stays as isDebug set it.
            boolean debug_enable = Boolean.parseBoolean(Util.getAppStringMetaData(mActivity, "forads_debug_enable"));
            if (debug_enable) {
                LogUtil.setDebug(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化google adid
        String adid = FTDeviceParams.getAdid();
        // With no cached id, init finishes in the callback: isIniting blocks a second init
        // meanwhile, and calls guarded by isInit are dropped until onResult runs.
        if (TextUtils.isEmpty(adid)) {
            isIniting = true;
            Util.getGoogleAdid(ApplicationContext.mActivity, new Util.GetGoogleAdidCallBack() {
                @Override
                public void onResult(String adid) {
                    FTDeviceParams.setAdid(adid);
                    // the /log requests read the id from their own device params
                    FTLogDeviceParams.setAdid(adid);
                    // isInit is set before the managers start because HttpResponseHandler drops
                    // every message while it is false, and the pool init below can lead to
                    // responses.
                    ApplicationContext.isInit = true;
                    isIniting = false;
                    LogUtil.sendMessageReceiver("FORADS init was successful.");
                    PlatformManagerFactory.getInstance().init();// 聚合渠道初始化
                    ForAdPool.getInstance().init();
                    FOREventHttpAgency.getInstance();//初始化流水广告上报
                    // Platforms are initialized first so getIntegratedPlatforms has the list that
                    // the ad report agency is given.
                    FORHttpAgency.getInstance().init(PlatformManagerFactory.getInstance().getIntegratedPlatforms());//初始化渠道广告上报

                    // The init_end report has its own try, so a reporting failure leaves init
                    // complete.
                    try {
                        ArrayList<LogExt> logParams = new ArrayList<>();
                        LogExt logExt = new LogExt();
                        logExt.setEvent("init_end");
                        logParams.add(logExt);
                        FORLogHttpAgency.getInstance().log2Server(logParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Same start-up sequence as the callback, run at once on this thread when the
            // advertising id is already known.
            ApplicationContext.isInit = true;
            LogUtil.sendMessageReceiver("FORADS init was successful.");
            PlatformManagerFactory.getInstance().init();// 聚合渠道初始化
            ForAdPool.getInstance().init();
            FOREventHttpAgency.getInstance();//初始化流水广告上报
            FORHttpAgency.getInstance().init(PlatformManagerFactory.getInstance().getIntegratedPlatforms());//初始化渠道广告上报

            try {
                ArrayList<LogExt> logParams = new ArrayList<>();
                LogExt logExt = new LogExt();
                logExt.setEvent("init_end");
                logParams.add(logExt);
                FORLogHttpAgency.getInstance().log2Server(logParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The listener is registered before the pool load starts, so callbacks raised by that load can
     * find it; a failed load_start report is swallowed and loading still proceeds.
     */
    public void load(String[] adSpaceIds, ForAdListener forAdListener) {
        if (!ApplicationContext.isInit) {
            LogUtil.sendMessageReceiver("FORADS is not init.");
            return;
        }

        try {
            ArrayList<LogExt> logParams = new ArrayList<>();
            LogExt logExt = new LogExt();
            HashMap<String, String> logParm = new HashMap<>();
            // Ids are sent as one string; for example {"a","b"} becomes "[a, b]".
            logParm.put("placementIds", Arrays.toString(adSpaceIds));
            logExt.setEvent("load_start");
            logExt.setParms(logParm);
            logParams.add(logExt);
            FORLogHttpAgency.getInstance().log2Server(logParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //将监听器放进管理池
        AdListenerManager.getInstance().addForAdListener(adSpaceIds, forAdListener);
        //执行load方法
        ForAdPool.getInstance().load(adSpaceIds, ResponseHandleTag.LOAD);
    }

    /**
     * Same as load, but without the load_start report.
     */
    public void loadButton(String[] adSpaceIds, ForAdListener forAdListener) {
        if (!ApplicationContext.isInit) {
            LogUtil.sendMessageReceiver("FORADS is not init.");
            return;
        }

        //将监听器放进管理池
        AdListenerManager.getInstance().addForAdListener(adSpaceIds, forAdListener);
        //执行load方法
        ForAdPool.getInstance().load(adSpaceIds, ResponseHandleTag.LOAD);
    }

    /**
     * Reports display_start with the single id, registers the listener, then asks the pool to show
     * the ad in the given activity.
     */
    public void display(String adSpaceId, ForAdListener forAdListener, Activity mActivity) {
        if (!ApplicationContext.isInit) {
            LogUtil.sendMessageReceiver("FORADS is not init.");
            return;
        }

        try {
            ArrayList<LogExt> logParams = new ArrayList<>();
            LogExt logExt = new LogExt();
            HashMap<String, String> logParm = new HashMap<>();
            logParm.put("placementId", adSpaceId);
            logExt.setEvent("display_start");
            logExt.setParms(logParm);
            logParams.add(logExt);
            FORLogHttpAgency.getInstance().log2Server(logParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //将监听器放进管理池
        AdListenerManager.getInstance().addForAdListener(adSpaceId, forAdListener);
        //执行show方法
        ForAdPool.getInstance().display(adSpaceId, mActivity);
    }


    /**
     * Side effect: when nothing is ready, this call also starts a load, so polling isLoaded keeps
     * retrying loads. A missing ad space is not ready.
     */
    public boolean isLoaded(String adSpaceId) {
        if (!ApplicationContext.isInit) {
            LogUtil.sendMessageReceiver("FORADS is not init.");
            return false;
        }
        AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        // A missing ad space counts as not ready, which also triggers the retry load below.
        boolean isReady = adSpace != null && adSpace.isLoaded();
        if (!isReady) {
            //如果广告没返回可渲染广告部位,尝试请求加载一次
            ForAdPool.getInstance().load(adSpaceId, ResponseHandleTag.LOAD);
        }
        try {
            ArrayList<LogExt> logParams = new ArrayList<>();
            LogExt logExt = new LogExt();
            HashMap<String, String> logParm = new HashMap<>();
            // The result is reported as "true" or "false".
            logParm.put("isLoaded", String.valueOf(isReady));
            logExt.setEvent("isLoaded");
            logExt.setParms(logParm);
            logParams.add(logExt);
            FORLogHttpAgency.getInstance().log2Server(logParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isReady;
    }


    /**
     * Unlike isLoaded, this query starts no load and sends no report.
     */
    public boolean isDisplaying(String adSpaceId) {
        if (!ApplicationContext.isInit) {
            LogUtil.sendMessageReceiver("FORADS is not init.");
            return false;
        }
        AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        return adSpace != null && adSpace.isDisplaying();
    }


    /**
     * Returns the eCPM string of a platform ad in LOADED state; "0" stands for not initialized,
     * unknown ad space or nothing loaded alike.
     */
    public String fetchAdEcpm(String adSpaceId) {
        if (!ApplicationContext.isInit) {
            LogUtil.sendMessageReceiver("FORADS is not init.");
            return "0";
        }
        AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        if (adSpace == null) {
            return "0";
        }
        PlatformAdSpace platformAdSpace = adSpace.getPlatformAdByState(PlatformAdState.LOADED);
        if (platformAdSpace == null) {
            return "0";
        }
        return platformAdSpace.getEcpm();
    }

    /**
     * 设置全局广告监听器
     *
     * @param forAdListener 广告监听器
     */
    public void setForAdListener(ForAdListener forAdListener) {
        // No isInit check, so the global listener can be set before or after init.
        AdListenerManager.getInstance().setForAdListener(forAdListener);
    }


    /**
     * 设置用户分层信息
     *
     * @param tags 用户分层信息
     */
    public void setUserTags(String[] tags) {
        // Calling after init logs a severe error but still replaces the tags.
        if (ApplicationContext.isInit) {
            LogUtil.sendErrorMessage("严重错误: 用户分层信息（setUserTags接口）必须在SDK初始化之前设置");
        }
        // A null or empty array leaves any earlier tags in place.
        if (tags == null || tags.length<= 0) {
            return;
        }
        // Copied into a new list, so later changes to the caller's array do not change the stored
        // tags.
        ApplicationContext.userTag = new ArrayList(Arrays.asList(tags));
    }


    /**
     * Registers the ids with no per-call listener, then loads them with the given position and
     * size.
     */
    public void loadBanner(String[] adSpaceIds, BannerPosition bannerPosition, BannerSize bannerSize) {
        if (!ApplicationContext.isInit) {
            LogUtil.sendMessageReceiver("FORADS is not init.");
            return;
        }

        //将监听器放进管理池
        AdListenerManager.getInstance().addForAdListener(adSpaceIds, null);
        //执行load方法
        ForAdPool.getInstance().load(adSpaceIds, bannerPosition, bannerSize, ResponseHandleTag.LOAD);
    }

    /**
     * Delegates to the pool; only the init check is done here.
     */
    public void hideBanner(String adSpaceId) {
        if (!ApplicationContext.isInit) {
            LogUtil.sendMessageReceiver("FORADS is not init.");
            return;
        }
        ForAdPool.getInstance().hideBanner(adSpaceId);
    }


    /**
     * These three callbacks only act on button-type ad spaces, on the slot in the state it has when
     * Unity calls: loaded for displayed, displayed for clicked and closed. They have no isInit
     * check; a missing ad space, or one of no type, is not a button ad.
     */
    public static void onClicked(String adSpaceId) {
        AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        if (adSpace != null && AdType.BUTTONAD.getId().equalsIgnoreCase(adSpace.getAd_type())) {
            PlatformAdSpace platformAdSpace = adSpace.getButtonAdByState(PlatformAdState.DISPLAYED);
            if (platformAdSpace != null) {
                platformAdSpace.onClicked();
            }
        }
    }

    public static void onDisplayed(String adSpaceId) {
        AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        if (adSpace != null && AdType.BUTTONAD.getId().equalsIgnoreCase(adSpace.getAd_type())) {
            PlatformAdSpace platformAdSpace = adSpace.getButtonAdByState(PlatformAdState.LOADED);
            if (platformAdSpace != null) {
                platformAdSpace.onDisplayed();
            }
        }
    }

    public static void onClosed(String adSpaceId) {
        AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        if (adSpace != null && AdType.BUTTONAD.getId().equalsIgnoreCase(adSpace.getAd_type())) {
            PlatformAdSpace platformAdSpace = adSpace.getButtonAdByState(PlatformAdState.DISPLAYED);
            if (platformAdSpace != null) {
                platformAdSpace.onClosed();
            }
        }
    }

    /**
     * 传入UnityForListener
     *
     * @param unityForListener
     */
    public static void setUnityForListener(UnityForListener unityForListener) {
        AdListenerManager.getInstance().setUnityForAdListener(unityForListener);
    }


    /**
     * Values "1" to "4" each pick an endpoint set for the event and ad report agencies and, except
     * for "4", the ArlingtonManager URL; empty or any other value changes nothing.
     */
    public static void setTestModel(String model) {
        if (TextUtils.isEmpty(model)) {
            return;
        }
        if ("1".equals(model)) {
            FOREventHttpAgency.setTmp_httpUrl("http://192.168.1.53:30200");
            FORHttpAgency.setTmp_httpUrl("http://192.168.1.53:30100");
            ArlingtonManager.arlingtonUrl = "http://192.168.1.53:40000/ad";
        } else if ("2".equals(model)) {
            FOREventHttpAgency.setTmp_httpUrl("https://staging.service.example");
            FORHttpAgency.setTmp_httpUrl("https://staging.service.example");
            ArlingtonManager.arlingtonUrl = "http://testing.service.example/ad";
        } else if ("3".equals(model)) {
            FOREventHttpAgency.setTmp_httpUrl("https://api.service.example");
            FORHttpAgency.setTmp_httpUrl("https://api.service.example");
            ArlingtonManager.arlingtonUrl = "https://bidding.service.example/ad";
        } else if ("4".equals(model)) {
            //研发测试
            FORHttpAgency.setTmp_httpUrl("http://10.0.14.244:54321");
            FOREventHttpAgency.setTmp_httpUrl("http://10.0.14.244:54321");
        }
    }

    /**
     * A null activity does nothing; otherwise gad_rdp is written as 1 when isPrivacy is true and 0
     * when false.
     */
    public static void setUsePrivacyPolicy(Activity activity, boolean isPrivacy) {
        if (activity == null) {
            return;
        }
        // The app's default preferences, where the ad networks read it. commit writes synchronously.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isPrivacy) {
            editor.putInt("gad_rdp", 1);
        } else {
            editor.putInt("gad_rdp", 0);
        }
        editor.commit();
    }

    /**
     * The string is stored unchanged under IABUSPrivacy_String; with a null string the editor
     * removes the key, and a null activity writes nothing.
     */
    public static void setIABUSPrivacyString(Activity activity, String privacyString) {
        if (activity == null) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("IABUSPrivacy_String", privacyString);
        editor.commit();
    }
}
