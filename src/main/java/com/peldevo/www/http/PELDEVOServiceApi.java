/*
 * Declares the events server's calls as an interface that FTRetrofit.createService turns into a
 * proxy. Each method is one request, and each @HttpKeyName gives the body field its argument is
 * sent under. No method returns a value. Every method except getForwardRules takes the action
 * string first to name the event, and its result reaches the connection's response callback.
 * getForwardRules takes its own FTHttpCallBack instead and has no action.
 */
package com.peldevo.www.http;

import com.welvimex.www.http.base.FTHttpCallBack;
import com.welvimex.www.http.base.annotation.HttpKeyName;

import java.util.Map;

import org.json.JSONObject;

/**
 * FTDHttpAgency reaches this interface through the proxy it keeps in its api field.
 */
public interface PELDEVOServiceApi {

    /**
     * newtime carries the first-seen second that sendNewUserEvent stored, so it stays the same
     * across repeated calls.
     */
    void newUser(@HttpKeyName("action") String action,
                 @HttpKeyName("newtime") String newtime,
                 @HttpKeyName("params") Map<String, String> params);

    /**
     * way holds the lifecycle name, and a way of "out" keeps FTDHttpAgency from starting a resend
     * pass after a success. Here params is a JSONObject, not a map.
     */
    void lifecycle(@HttpKeyName("action") String action,
                   @HttpKeyName("way") String way,
                   @HttpKeyName("intime") String intime,
                   @HttpKeyName("outtime") String outtime,
                   @HttpKeyName("params") JSONObject onlineTimeParams);

    /**
     * Same request with an extra datastate field. FTDHttpAgency chooses it when the caller's
     * datastate is not empty.
     */
    void lifecycle(@HttpKeyName("action") String action,
                   @HttpKeyName("way") String way,
                   @HttpKeyName("intime") String intime,
                   @HttpKeyName("outtime") String outtime,
                   @HttpKeyName("datastate") String datastate,
                   @HttpKeyName("params") JSONObject onlineTimeParams);

    /**
     * The only call that takes its own callback, passed after the body fields. It sends an app id
     * and version, not an action.
     */
    void getForwardRules(@HttpKeyName("app_id") String appId,
                         @HttpKeyName("app_ver") String appVer,
                         FTHttpCallBack callBack);

    /**
     * attributiondata is the nested attribution object, and after a success it is saved under
     * "sendagentattribute" plus the channel. id is the channel's key from config, or empty.
     */
    void sendAgentAttribute(@HttpKeyName("action") String action,
                           @HttpKeyName("channel") String channel,
                           @HttpKeyName("id") String id,
                           @HttpKeyName("attributiondata") JSONObject attributionData);

    /**
     * 登录事件log上报
     */
    void logEventLogin(@HttpKeyName("action") String action,
                       @HttpKeyName("channel") String channel,
                       @HttpKeyName("name") String name,
                       @HttpKeyName("way") String way,
                       @HttpKeyName("intime") String intime,
                       @HttpKeyName("outtime") String outtime,
                       @HttpKeyName("params") Map<String, String> params);

    /**
     * Sent under "trackregist". Unlike logEventLogin, it carries no way or times.
     */
    void logEventRegist(@HttpKeyName("action") String action,
                        @HttpKeyName("channel") String channel,
                        @HttpKeyName("name") String name,
                        @HttpKeyName("params") Map<String, String> params);

    /**
     * Both prices travel as ints, while trackPropPurchase sends its counts as strings.
     */
    void logEventPurchase(@HttpKeyName("action") String action,
                          @HttpKeyName("channel") String channel,
                          @HttpKeyName("itemid") String itemId,
                          @HttpKeyName("itemname") String itemName,
                          @HttpKeyName("usdprice") int usdPrice,
                          @HttpKeyName("price") int price,
                          @HttpKeyName("currency") String currency,
                          @HttpKeyName("params") Map<String, String> params);


    /**
     * issuccess goes out as a boolean field, as in trackleveldone and trackloading.
     */
    void logEventCompletedTutorial(@HttpKeyName("action") String action,
                                   @HttpKeyName("issuccess") boolean issuccess,
                                   @HttpKeyName("params") Map<String, String> params);


    /**
     * 自定义事件(cstomevent)
     *
     * @param name   事件的名称
     * @param id     事件的标识id
     * @param params 事件的详细参数
     */
    void logCustomEvent(@HttpKeyName("action") String action,
                        @HttpKeyName("name") String name,
                        @HttpKeyName("id") String id,
                        @HttpKeyName("params") Map<String, String> params);

    /**
     * 广告事件曝光
     */
    void adDisplay(@HttpKeyName("action") String action,
                   @HttpKeyName("ad_app") String ad_app,
                   @HttpKeyName("ad_media_source") String ad_media_source,
                   @HttpKeyName("ad_campaign") String ad_campaign,
                   @HttpKeyName("ad_channel") String ad_channel,
                   @HttpKeyName("ad") String ad,
                   @HttpKeyName("params") Map<String, String> params);

    /**
     * 广告发生点击触发的事件
     */
    void adClick(@HttpKeyName("action") String action,
                 @HttpKeyName("ad_app") String ad_app,
                 @HttpKeyName("ad_media_source") String ad_media_source,
                 @HttpKeyName("ad_campaign") String ad_campaign,
                 @HttpKeyName("ad_channel") String ad_channel,
                 @HttpKeyName("ad") String ad,
                 @HttpKeyName("impression_timestamp") String impression_timestamp,
                 @HttpKeyName("params") Map<String, String> params);


    /**
     * 自定义等级in
     */
    void tracklevelin(@HttpKeyName("action") String action,
                      @HttpKeyName("level") String level,
                      @HttpKeyName("way") String way,
                      @HttpKeyName("intime") String intime,
                      @HttpKeyName("outtime") String outtime,
                      @HttpKeyName("params") Map<String, String> params);

    /**
     * 自定义等级done
     */
    void trackleveldone(@HttpKeyName("action") String action,
                        @HttpKeyName("issuccess") boolean issuccess,
                        @HttpKeyName("level") String level,
                        @HttpKeyName("params") Map<String, String> params);

    /**
     * 道具购买
     */
    void trackPropPurchase(@HttpKeyName("action") String action,
                           @HttpKeyName("propid") String propid,
                           @HttpKeyName("propname") String propname,
                           @HttpKeyName("propnum") String propnum,
                           @HttpKeyName("coinid") String coinid,
                           @HttpKeyName("coinname") String coinname,
                           @HttpKeyName("costcoin") String costcoin,
                           @HttpKeyName("params") Map<String, String> params);

    /**
     * 道具使用
     */
    void trackpropuse(@HttpKeyName("action") String action,
                      @HttpKeyName("propid") String propid,
                      @HttpKeyName("propname") String propname,
                      @HttpKeyName("propnum") String propnum,
                      @HttpKeyName("params") Map<String, String> params);

    /**
     * 数据加载
     */
    void trackloading(@HttpKeyName("action") String action,
                      @HttpKeyName("issuccess") boolean issuccess,
                      @HttpKeyName("params") Map<String, String> params);
}
