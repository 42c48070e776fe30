/*
 * Runs the SDK's reporting work on the handler's looper thread. Each Message carries a
 * DataProcessTag code in what and a payload in obj. handleMessage unpacks that payload and
 * forwards it to the matching FTDHttpAgency call, or to FTDDBUtil for tags. Nothing runs until
 * PELDEVOLogical.isInit is set. Attribution and new-user reports are gated by values in
 * PELDEVOLogical.mSharedPreferencesHelper. The resume and pause cases pair session "in" and "out"
 * reports through the keys currentInTime, appIntime and appOuttime, all in epoch seconds, which
 * FTDApplication and FTDCrashHandler also read or clear.
 */
package com.peldevo.www.logical;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.FTDHttpAgency;
import com.peldevo.www.thirdevent.FTAdChannel;
import com.peldevo.www.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Every case reads its fields by fixed key names and casts them, so a sender must use those exact
 * keys and boxed types. Only the attribution, lifecycle and new-user cases catch exceptions; in
 * any other case a missing numeric or boolean value, or a value of the wrong type, throws out of
 * handleMessage.
 */
public class DataProcessHandler extends Handler {

    /**
     * Key under which each event map carries the caller's extra parameters; the Map found there is
     * passed straight on, and is null when the key is absent.
     */
    public static final String CUSTOMPARAMSKEY = "customparams";

    /**
     * The looper given here decides which thread runs handleMessage, and so which thread makes
     * every report below.
     */
    public DataProcessHandler(Looper looper) {
        super(looper);
    }

    private static final String TAG = "DataProcessHandler";

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive before initialisation are dropped, not kept for later.
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        switch (msg.what) {
            case DataProcessTag.INIT_MSG:
                FTDHttpAgency.getInstance().init();

                // Installs the crash handler once the HTTP agency exists, so a crash still leaves
                // the session's "out" record in the queue.
                FTDCrashHandler crashHandler = new FTDCrashHandler();
                crashHandler.init(PELDEVOLogical.appContext);

                break;
            case DataProcessTag.SENDAGENTATTRIBUTE_MSG:
                try {
                    // obj must be a JSONObject with a string "channel"; a missing channel throws
                    // JSONException, which the catch below logs, and nothing is sent.
                    if (msg.obj == null) return;
                    JSONObject dataJson = (JSONObject) msg.obj;

                    String channel = dataJson.getString("channel");
                    // isReport is true only while nothing is stored under SENDAGENTATTRIBUTE plus
                    // the channel. Once a value is there, the incoming "attribution" object
                    // overwrites it and the report is skipped.
                    boolean isReport = TextUtils.isEmpty(PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(FTDHttpAgency.SENDAGENTATTRIBUTE + channel, "").toString());
                    if (!isReport) {
                        LogUtil.i(TAG, "Attribution already exists, no need to report attribution.");
                        PELDEVOLogical.mSharedPreferencesHelper.put(FTDHttpAgency.SENDAGENTATTRIBUTE + channel, dataJson.getJSONObject("attribution"));
                        break;
                    }

                    // For FTAdChannel.APPFLYER a second, fixed key is also checked. A value under
                    // either key suppresses the report, and the attribution is still refreshed
                    // under the channel key.
                    if (FTAdChannel.APPFLYER.getValue().equals(channel)) {
                        isReport = TextUtils.isEmpty(PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("sendagentattributeappflyer", "").toString());
                        if (!isReport) {
                            LogUtil.i(TAG, "Attribution already exists, no need to report attribution.");
                            PELDEVOLogical.mSharedPreferencesHelper.put(FTDHttpAgency.SENDAGENTATTRIBUTE + channel, dataJson.getJSONObject("attribution"));
                            break;
                        }
                    }

                    // The whole JSONObject goes to the agency, not only its attribution field.
                    FTDHttpAgency.getInstance().sendAttributeData(channel, dataJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case DataProcessTag.LOGEVENT_LOGIN_MSG:
                // intime and outtime must be boxed Long values; an Integer or a missing key makes
                // the unboxing cast throw.
                Map loginMap = (Map) msg.obj;
                String loginChannel = (String) loginMap.get("channel");
                String userId = (String) loginMap.get("name");
                String way = (String) loginMap.get("way");
                long inTime = (long) loginMap.get("intime");
                long outTime = (long) loginMap.get("outtime");
                Map customParams = (Map) loginMap.get(CUSTOMPARAMSKEY);

                FTDHttpAgency.getInstance().logEventLogin(loginChannel, userId, way, inTime, outTime, customParams);
                break;
            case DataProcessTag.LOGEVENT_REGIST_MSG:
                Map registMap = (Map) msg.obj;
                String registChannel = (String) registMap.get("channel");
                String registUserId = (String) registMap.get("name");
                Map registCustomParams = (Map) registMap.get(CUSTOMPARAMSKEY);

                FTDHttpAgency.getInstance().logEventRegist(registChannel, registUserId, registCustomParams);
                break;
            case DataProcessTag.LOGEVENT_PURCHASE_MSG:
                Map purchaseMap = (Map) msg.obj;

                String purchaseChannel = (String) purchaseMap.get("channel");
                String productIdentifier = (String) purchaseMap.get("itemid");
                String goodName = (String) purchaseMap.get("itemname");
                // usdPrice and price must be boxed Integer values; a Long or Double here throws
                // ClassCastException.
                int usdPrice = (int) purchaseMap.get("usdPrice");
                int price = (int) purchaseMap.get("price");
                String currencyType = (String) purchaseMap.get("currency");
                Map purchaseCustomParams = (Map) purchaseMap.get(CUSTOMPARAMSKEY);
                FTDHttpAgency.getInstance().logEventPurchase(purchaseChannel, productIdentifier, goodName, usdPrice, price, currencyType, purchaseCustomParams);
                break;
            case DataProcessTag.LOGEVENT_TUTORIAL_MSG:
                Map tutorialMap = (Map) msg.obj;
                // isSuccess must be a Boolean; a missing value throws when unboxed.
                boolean isSuccess = (boolean) tutorialMap.get("isSuccess");
                Map tutorialCustomParams = (Map) tutorialMap.get(CUSTOMPARAMSKEY);
                FTDHttpAgency.getInstance().logEventCompletedTutorial(isSuccess, tutorialCustomParams);
                break;
            case DataProcessTag.LOGEVENT_CUSTOM_MSG:
                Map customMap = (Map) msg.obj;

                String eventName = (String) customMap.get("eventName");
                String eventId = (String) customMap.get("eventId");
                Map customCustomParams = (Map) customMap.get(CUSTOMPARAMSKEY);
                FTDHttpAgency.getInstance().logCustomEvent(eventName, eventId, customCustomParams);
                break;
            case DataProcessTag.LIFECYCLE_ONRESUME:
                // Locks the handler object, the same lock the pause case takes, so the
                // read-check-write steps on the shared keys never interleave with it.
                synchronized (this) {
                    long nowTime = System.currentTimeMillis() / 1000;
                    // currentInTime is written before the checks, so even a suppressed "in" still
                    // opens the span that the next pause reports as "out".
                    PELDEVOLogical.mSharedPreferencesHelper.put("currentInTime", nowTime);

                    try {
                        long appOuttime = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("appOuttime", 0l);
                        long appIntime = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("appIntime", 0l);
                        // Resumes within 30 seconds of the last reported "in" or the last "out"
                        // send nothing. Example: an out at 1000 and a resume at 1020 give 20 < 30,
                        // so no "in" is sent. But currentInTime is now 1020, and the next pause
                        // reports an "out" from 1020.
                        if ((nowTime - appIntime) < 30) {
                            LogUtil.i(TAG, "(nowTime - appIntime) < 30, no in");
                            // This return releases the lock and ends handleMessage; nothing
                            // follows the switch.
                            return;
                        }
                        if ((nowTime - appOuttime) < 30) {
                            LogUtil.i(TAG, "(nowTime - appOuttime) < 30, no in");
                            return;
                        }

                        // appIntime moves only when an "in" is actually sent, so the 30-second
                        // window counts from the last reported one.
                        PELDEVOLogical.mSharedPreferencesHelper.put("appIntime", nowTime);
                        FTDHttpAgency.getInstance().lifecycle("in", nowTime, 0L);
                        LogUtil.i(TAG, "上报in事件");
                    } catch (Exception e) {
                        e.printStackTrace();
                        FTDHttpAgency.getInstance().lifecycle("in", nowTime, 0L);
                    }

                }
                break;
            case DataProcessTag.LIFECYCLE_ONPAUSE:
                synchronized (this) {
                    long nowTime = System.currentTimeMillis() / 1000;
                    long in = 0l;
                    try {
                        in = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("currentInTime", 0l);
                        if (in == 0) {
                            return;
                        }

                        // appOuttime feeds the 30-second check of the next resume.
                        PELDEVOLogical.mSharedPreferencesHelper.put("appOuttime", nowTime);
                        // The record spans from the stored resume time to now; for example, in
                        // 1020 and now 1100 give a 1020 to 1100 span.
                        FTDHttpAgency.getInstance().lifecycle("out", in, nowTime);

                        LogUtil.i(TAG, "上报out事件");

                        //数据上传后清空intime
                        PELDEVOLogical.mSharedPreferencesHelper.remove("currentInTime");
                        // Clearing the heartbeat time as well stops
                        // FTDApplication.checkAndSendMissOut from resending this span as a lost
                        // "out" on the next foreground entry.
                        PELDEVOLogical.mSharedPreferencesHelper.remove("app_heartbeat_end_time");

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The fallback still sends the "out" and clears both keys, so a failure
                        // after the read does not leave the span open for a later resend.
                        FTDHttpAgency.getInstance().lifecycle("out", in, nowTime);

                        //数据上传后清空intime
                        PELDEVOLogical.mSharedPreferencesHelper.remove("currentInTime");
                        PELDEVOLogical.mSharedPreferencesHelper.remove("app_heartbeat_end_time");
                    }
                }
                break;
            case DataProcessTag.SET_TAGS:
                // obj must be a String array; the tags go to FTDDBUtil rather than to the HTTP
                // agency.
                String[] tags = (String[]) msg.obj;

                FTDDBUtil.getInstance().insertTags(tags);
                break;
            case DataProcessTag.AD_DISPLAY:
                // map and the ad locals are declared in this case and reused by the cases below,
                // because a switch shares one scope. Wrapping this case in braces would break
                // those later cases.
                Map map = (Map) msg.obj;
                String adApp = (String) map.get("ad_app");
                String adMediaSource = (String) map.get("ad_media_source");
                String adCampaign = (String) map.get("ad_campaign");
                String adChannel = (String) map.get("ad_channel");
                String ad = (String) map.get("ad");
                Map adCustomParams = (Map) map.get(CUSTOMPARAMSKEY);
                FTDHttpAgency.getInstance().adDisplayEvent(adApp, adMediaSource, adCampaign, adChannel, ad, adCustomParams);
                break;
            case DataProcessTag.AD_CLICK:

                map = (Map) msg.obj;
                adApp = (String) map.get("ad_app");
                adMediaSource = (String) map.get("ad_media_source");
                adCampaign = (String) map.get("ad_campaign");
                adChannel = (String) map.get("ad_channel");
                ad = (String) map.get("ad");
                adCustomParams = (Map) map.get(CUSTOMPARAMSKEY);
                FTDHttpAgency.getInstance().adClickEvent(adApp, adMediaSource, adCampaign, adChannel, ad, adCustomParams);
                break;
            case DataProcessTag.TRACKLOADING:
                map = (Map) msg.obj;

                boolean loadingSuccess = (boolean) map.get("isSuccess");
                Map trackLoadCustomParams = (Map) map.get(CUSTOMPARAMSKEY);

                FTDHttpAgency.getInstance().trackEventLoading(loadingSuccess, trackLoadCustomParams);
                break;
            case DataProcessTag.TRACKLEVELIN:
                map = (Map) msg.obj;
                String levelInLevel = (String) map.get("level");
                String levelInWay = (String) map.get("way");
                // As in login, intime and outtime must be boxed Long values.
                long levelInInTime = (long) map.get("intime");
                long levelInOutTime = (long) map.get("outtime");
                Map levelInCustomParams = (Map) map.get(CUSTOMPARAMSKEY);

                FTDHttpAgency.getInstance().trackLevelIn(levelInLevel, levelInWay, levelInInTime, levelInOutTime, levelInCustomParams);
                break;
            case DataProcessTag.TRACKLEVELDONE:
                map = (Map) msg.obj;

                boolean levelDoneSuccess = (boolean) map.get("isSuccess");
                String levelDoneLevel = (String) map.get("level");
                Map levelDoneCustomParams = (Map) map.get(CUSTOMPARAMSKEY);

                FTDHttpAgency.getInstance().trackLevelDone(levelDoneSuccess, levelDoneLevel, levelDoneCustomParams);
                break;
            case DataProcessTag.TRACKPROPPURCHASE:
                map = (Map) msg.obj;

                String trackPropId = (String) map.get("propid");
                String trackPropName = (String) map.get("propname");
                // propnum and costcoin must be boxed Integer values.
                int trackPropNum = (int) map.get("propnum");
                String trackCoinId = (String) map.get("coinid");
                String trackCoinName = (String) map.get("coinname");
                int trackCoinNum = (int) map.get("costcoin");
                Map trackPropPurchaseCustomParams = (Map) map.get(CUSTOMPARAMSKEY);

                FTDHttpAgency.getInstance().trackPropPurchase(trackPropId, trackPropName, trackPropNum, trackCoinId, trackCoinName, trackCoinNum, trackPropPurchaseCustomParams);
                break;
            case DataProcessTag.TRACKPROPUSE:
                map = (Map) msg.obj;

                String propId = (String) map.get("propid");
                String propName = (String) map.get("propname");
                int propNum = (int) map.get("propnum");
                Map trackPropUseCustomParams = (Map) map.get(CUSTOMPARAMSKEY);

                FTDHttpAgency.getInstance().trackPropUse(propId, propName, propNum, trackPropUseCustomParams);
                break;
            case DataProcessTag.NEWUSER:
                try {
                    // With no payload, nothing is recorded or sent; return leaves handleMessage
                    // directly.
                    if (msg.obj == null) return;
                    // A non-empty new_user_data marks the user as already reported, and the event
                    // is skipped.
                    boolean isNewUserEvent = TextUtils.isEmpty(PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("new_user_data", "").toString());
                    if (!isNewUserEvent) {
                        LogUtil.i(TAG, "This user already exists, no need to report new user event.");
                        break;
                    }

                    // new_user_time is written only once, as epoch seconds in a String, so
                    // repeated new-user messages keep the earliest time.
                    if (TextUtils.isEmpty(PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("new_user_time", "").toString())) {
                        PELDEVOLogical.mSharedPreferencesHelper.put("new_user_time", System.currentTimeMillis() / 1000 + "");
                    }

                } catch (Exception e) {
                    // An exception in these checks is only logged, and the event is still sent
                    // below.
                    e.printStackTrace();
                }

                map = (Map) msg.obj;
                // obj must be a Map here; only its custom parameters are forwarded.
                Map newUserCustomParams = (Map) map.get(CUSTOMPARAMSKEY);
                FTDHttpAgency.getInstance().sendNewUserEvent(newUserCustomParams);
                break;
        }


    }


}
