/*
 * Defines the calls a game makes to report analytics. These cover login, registration, purchase,
 * tutorial, custom, ad display and click, level, prop, loading and new-user events. Setters store
 * tags, online-time params, the HTTP callback and the attribution listener. Two readers return
 * stored attribution and device info. Every event method takes a map of extra string pairs.
 */
package com.peldevo.www.api;

import android.app.Activity;

import com.welvimex.www.http.base.FTHttpCallBack;

import java.util.Map;

import org.json.JSONObject;

/**
 * The calls the game makes to report its analytics events.
 */
public interface IFTDSdkApi {

    void logEventLogin(String channel, String name, String way, long intime, long outtime, Map<String, String> params);

    void logEventRegist(String channel, String name, Map<String, String> params);

    /**
     * Both prices are ints, so fractional amounts must be scaled to whole numbers before the call.
     */
    void logEventPurchase(String channel, String itemId, String itemName, int usdPrice, int price, String currency, Map<String, String> params);

    void logEventCompletedTutorial(boolean issuccess, Map<String, String> params);

    void logCustomEvent(String name, String id, Map<String, String> params);

    void adDisplayEvent(String app, String mediaSource, String campaign, String channel, String ad, Map<String, String> params);

    void adClickEvent(String app, String mediaSource, String campaign, String channel, String ad, Map<String, String> params);

    void trackLevelIn(String level, String way, long intime, long outtime, Map<String, String> params);

    void trackLevelDone(boolean issuccess, String level, Map<String, String> params);

    void trackPropPurchase(String propId, String propName, int propNum, String coinId, String coinName, int costCoin, Map<String, String> params);

    void trackPropUse(String propId, String propName, int propNum, Map<String, String> params);

    void trackEventLoading(boolean issuccess, Map<String, String> params);

    void sendNewUserEvent(Map<String, String> params);

    void setOnlineTimeParams(Activity activity, Map<String, String> params);

    /**
     * Varargs, so a call with no arguments passes an empty array.
     */
    void setTags(String... params);

    void sendAttributeData(String channel, JSONObject attributionData);

    /**
     * The implementation keeps one callback for the whole SDK, so a later call replaces an earlier
     * one.
     */
    void setHttpCallback(FTHttpCallBack ftHttpCallBack);

    void setOnAttributeListener(FTAttributionListener listener);

    /**
     * The key names the channel whose stored attribution is returned.
     */
    String getAttributionData(Activity activity, String key);

    String getDeviceInfo();

    void afValidateAndTrackInAppPurchase(String afPubKey, String googlePlayInAppSign, String purchaseData, String price, String currency, Map<String, String> additionalParameters, AFPurchaseValidatorListener callback);
}
