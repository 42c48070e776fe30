/*
 * Implements the analytics API. Each call packs its arguments into a map under fixed field names,
 * with the caller's extra params under DataProcessHandler.CUSTOMPARAMSKEY. The map is posted as a
 * Message whose what is a DataProcessTag constant, to a handler on the "ftd-data-process" thread.
 * init must come first: it stores the activity and application, builds the preferences helper,
 * loads the config, starts the thread once and sets isInit. Posting and reading calls made before
 * init are logged and dropped. The static fields are shared state the rest of the SDK reads, such
 * as appContext for the database and common params. A few calls answer directly from preferences
 * or the common params instead.
 */
package com.peldevo.www.logical;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.http.FTCommParams;
import com.peldevo.www.http.FTDHttpAgency;
import com.peldevo.www.utils.AdjustReflectUtil;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.ReflectionUtils;
import com.peldevo.www.utils.SharedPreferencesHelper;
import com.welvimex.www.http.base.FTHttpCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK entry point. Each report is put on mDataProcessHandler as the message DataProcessHandler
 * reads; state lives in static fields that the rest of the SDK reads.
 */
public class PELDEVOLogical implements IFTDSdkApi {

    private static final String TAG = "PELDEVOLogical";

    /**
     * Where setOnlineTimeParams keeps its params, as JSON text, for the lifecycle events.
     */
    public static final String SPONLINETIMEPARAMSNAME = "online_time_params";

    private static PELDEVOLogical mPeldeVoApiInstance;

    public static Activity mActivity;

    public static Application appContext;

    public static boolean isInit = false;

    public static String unitySDKVer = null;

    public static SharedPreferencesHelper mSharedPreferencesHelper;

    public static DataProcessHandler mDataProcessHandler;

    public static AdjustReflectUtil mAdjustReflectUtil;

    public static FTHttpCallBack callback;

    private static FTAttributionListener mAttributionListener;

    private PELDEVOLogical() {
    }

    /**
     * The instance has no state of its own; all state is static, so every instance behaves the
     * same.
     */
    public static IFTDSdkApi getInstance() {
        if (mPeldeVoApiInstance == null) {
            mPeldeVoApiInstance = new PELDEVOLogical();
        }
        return mPeldeVoApiInstance;
    }

    public static void setUnitySDKVer(String unitySDKVer) {
        PELDEVOLogical.unitySDKVer = unitySDKVer;
    }

    /**
     * These getters return the ftd section of ftd_config.json, with "" for a missing key.
     */
    public static String getAppId() {
        return AdEventConfigManager.getInstance().getFTD().getAppId();
    }

    public static String getAppKey() {
        return AdEventConfigManager.getInstance().getFTD().getAppKey();
    }

    public static String getSignWay() {
        return AdEventConfigManager.getInstance().getFTD().getSignWay();
    }

    /**
     * isInit is set before INIT_MSG is sent, because DataProcessHandler drops every message until
     * then.
     */
    public synchronized static void init(Activity activity) {
        mActivity = activity;
        // The Application, not the activity, is kept as the long-lived context for the database,
        // preferences and common params.
        appContext = activity.getApplication();
        mSharedPreferencesHelper = new SharedPreferencesHelper(appContext);
        // reads the config from the app's assets
        AdEventConfigManager.getInstance();

        // The thread and handler are made only once; a second init reuses them while resetting the
        // other fields.
        if (mDataProcessHandler == null) {
            HandlerThread handlerThread = new HandlerThread("ftd-data-process");
            // The thread must be started before getLooper, which waits for the looper and returns
            // null for a thread that is not alive.
            handlerThread.start();
            mDataProcessHandler = new DataProcessHandler(handlerThread.getLooper());
        }
        mAdjustReflectUtil = AdjustReflectUtil.create();
        FTDApplication.getInstance().init(appContext);
        isInit = true;
        sendMessage(DataProcessTag.INIT_MSG, null);
    }

    /**
     * Message.obtain reuses pooled messages. obj carries the map or array to the handler thread.
     * mDataProcessHandler is non-null whenever isInit is true, because init builds it before
     * setting the flag.
     */
    private static void sendMessage(int what, Object obj) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        mDataProcessHandler.sendMessage(msg);
    }

    @Override
    public void logEventLogin(String channel, String name, String way, long intime, long outtime, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", channel);
        map.put("name", name);
        map.put("way", way);
        map.put("intime", intime);
        map.put("outtime", outtime);
        // The caller's map is stored by reference, not copied, so changing it after the call can
        // change what the handler reads; a null map is stored as null.
        map.put(DataProcessHandler.CUSTOMPARAMSKEY, params);
        sendMessage(DataProcessTag.LOGEVENT_LOGIN_MSG, map);
    }

    @Override
    public void logEventRegist(String channel, String name, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", channel);
        map.put("name", name);
        map.put(DataProcessHandler.CUSTOMPARAMSKEY, params);
        sendMessage(DataProcessTag.LOGEVENT_REGIST_MSG, map);
    }

    @Override
    public void logEventPurchase(String channel, String itemId, String itemName, int usdPrice, int price, String currency, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", channel);
        map.put("itemid", itemId);
        map.put("itemname", itemName);
        // Prices are stored as boxed Integer values under their keys.
        map.put("usdPrice", usdPrice);
        map.put("price", price);
        map.put("currency", currency);
        map.put(DataProcessHandler.CUSTOMPARAMSKEY, params);
        sendMessage(DataProcessTag.LOGEVENT_PURCHASE_MSG, map);
    }

    @Override
    public void logEventCompletedTutorial(boolean issuccess, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("isSuccess", issuccess);
        map.put(DataProcessHandler.CUSTOMPARAMSKEY, params);
        sendMessage(DataProcessTag.LOGEVENT_TUTORIAL_MSG, map);
    }

    @Override
    public void logCustomEvent(String name, String id, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventName", name);
        map.put("eventId", id);
        map.put(DataProcessHandler.CUSTOMPARAMSKEY, params);
        sendMessage(DataProcessTag.LOGEVENT_CUSTOM_MSG, map);
    }

    @Override
    public void adDisplayEvent(String app, String mediaSource, String campaign, String channel, String ad, Map<String, String> params) {
        // Display and click build the same map through adMap; only the message tag differs.
        sendMessage(DataProcessTag.AD_DISPLAY, adMap(app, mediaSource, campaign, channel, ad, params));
    }

    @Override
    public void adClickEvent(String app, String mediaSource, String campaign, String channel, String ad, Map<String, String> params) {
        sendMessage(DataProcessTag.AD_CLICK, adMap(app, mediaSource, campaign, channel, ad, params));
    }

    private static Map<String, Object> adMap(String app, String mediaSource, String campaign, String channel, String ad, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_app", app);
        map.put("ad_media_source", mediaSource);
        map.put("ad_campaign", campaign);
        map.put("ad_channel", channel);
        map.put("ad", ad);
        map.put(DataProcessHandler.CUSTOMPARAMSKEY, params);
        return map;
    }

    @Override
    public void trackLevelIn(String level, String way, long intime, long outtime, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("level", level);
        map.put("way", way);
        map.put("intime", intime);
        map.put("outtime", outtime);
        map.put(DataProcessHandler.CUSTOMPARAMSKEY, params);
        sendMessage(DataProcessTag.TRACKLEVELIN, map);
    }

    @Override
    public void trackLevelDone(boolean issuccess, String level, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("isSuccess", issuccess);
        map.put("level", level);
        map.put(DataProcessHandler.CUSTOMPARAMSKEY, params);
        sendMessage(DataProcessTag.TRACKLEVELDONE, map);
    }

    @Override
    public void trackPropPurchase(String propId, String propName, int propNum, String coinId, String coinName, int costCoin, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("propid", propId);
        map.put("propname", propName);
        map.put("propnum", propNum);
        map.put("coinid", coinId);
        map.put("coinname", coinName);
        map.put("costcoin", costCoin);
        map.put(DataProcessHandler.CUSTOMPARAMSKEY, params);
        sendMessage(DataProcessTag.TRACKPROPPURCHASE, map);
    }

    @Override
    public void trackPropUse(String propId, String propName, int propNum, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("propid", propId);
        map.put("propname", propName);
        map.put("propnum", propNum);
        map.put(DataProcessHandler.CUSTOMPARAMSKEY, params);
        sendMessage(DataProcessTag.TRACKPROPUSE, map);
    }

    @Override
    public void trackEventLoading(boolean issuccess, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("isSuccess", issuccess);
        map.put(DataProcessHandler.CUSTOMPARAMSKEY, params);
        sendMessage(DataProcessTag.TRACKLOADING, map);
    }

    @Override
    public void sendNewUserEvent(Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put(DataProcessHandler.CUSTOMPARAMSKEY, params);
        sendMessage(DataProcessTag.NEWUSER, map);
    }

    /**
     * Kept for the lifecycle and new-user events that follow, in this run and the next.
     */
    @Override
    public void setOnlineTimeParams(Activity activity, Map<String, String> params) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        // Replaces any earlier stored value instead of merging with it.
        mSharedPreferencesHelper.put(SPONLINETIMEPARAMSNAME, new JSONObject(params).toString());
    }

    @Override
    public void setTags(String... params) {
        // The varargs array itself is posted as the message object, not copied.
        sendMessage(DataProcessTag.SET_TAGS, params);
    }

    /**
     * attributionData is {attribution:{...}}; channel is put into it.
     */
    @Override
    public void sendAttributeData(String channel, JSONObject attributionData) {
        try {
            // The caller's object is changed in place, and that same object is what the message
            // carries.
            attributionData.put("channel", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage(DataProcessTag.SENDAGENTATTRIBUTE_MSG, attributionData);
    }

    @Override
    public void setHttpCallback(FTHttpCallBack ftHttpCallBack) {
        // Stored statically, so it replaces any earlier callback for the whole SDK.
        callback = ftHttpCallBack;
    }

    @Override
    public void setOnAttributeListener(FTAttributionListener listener) {
        mAttributionListener = listener;
    }

    /**
     * The attribution stored for the channel (JSON text), "" when there is none.
     */
    @Override
    public String getAttributionData(Activity activity, String key) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return "";
        }
        // The preference key is FTDHttpAgency.SENDAGENTATTRIBUTE followed by the channel key; the
        // "" default makes a missing entry return "".
        return mSharedPreferencesHelper.getSharedPreference(FTDHttpAgency.SENDAGENTATTRIBUTE + key, "").toString();
    }

    /**
     * The device params that go with every event, as JSON text.
     */
    @Override
    public String getDeviceInfo() {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return null;
        }
        // getParams refreshes gaid and nw first, so the JSON holds the current network type. The
        // raw Map cast is needed because the nested value is typed Object.
        return new JSONObject((Map) FTCommParams.getInstance().getParams().get("device")).toString();
    }

    /**
     * Hands the purchase to AppsFlyer's validation, where the app bundles AppsFlyer.
     */
    @Override
    public void afValidateAndTrackInAppPurchase(String afPubKey, String googlePlayInAppSign, String purchaseData, String price, String currency, Map<String, String> additionalParameters, AFPurchaseValidatorListener callback) {
        // AppsFlyerLib is reached by reflection, so this code needs AppsFlyer neither to compile
        // nor to run; a null result is taken to mean it is absent.
        Object appsFlyer = ReflectionUtils.invokeStaticMethod("com.appsflyer.AppsFlyerLib", "getInstance", null, null);
        if (appsFlyer == null) {
            LogUtil.i(TAG, "AppsFlyer is not in the app.");
            return;
        }
        // The Class array must match the declared parameter types of validateAndLogInAppPurchase
        // for the reflective lookup to find it; appContext is passed as the Context.
        ReflectionUtils.invokeMethod(appsFlyer, "validateAndLogInAppPurchase",
                new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class, Map.class},
                new Object[]{appContext, afPubKey, googlePlayInAppSign, purchaseData, price, currency, additionalParameters});
    }
}
