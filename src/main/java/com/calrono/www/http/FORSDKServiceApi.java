/*
 * Declares the server calls as annotated interface methods that FTRetrofit turns into POST
 * requests, sending each argument under the key its HttpKeyName gives. init and getAdConfig share
 * /order, and the three tracking events share /track, told apart by the action value passed in.
 * The platform ad list goes to /order/init and log batches to /log. RemoveParams names common
 * parameters to leave out, so event reports omit geo and app, show and click also omit device, and
 * the platform ad list omits all four groups.
 */
package com.calrono.www.http;

import com.calrono.www.http.base.FTHttpCallBack;
import com.calrono.www.http.base.annotation.HttpCallback;
import com.calrono.www.http.base.annotation.HttpHandleTag;
import com.calrono.www.http.base.annotation.HttpKeyName;
import com.calrono.www.http.base.annotation.HttpPost;
import com.calrono.www.http.base.annotation.HttpTransData;
import com.calrono.www.http.base.annotation.RemoveParams;

import org.json.JSONArray;

/**
 * Every method returns void and carries an int marked HttpHandleTag or an FTHttpCallBack marked
 * HttpCallback. The agencies fill the int with a ResponseHandleTag value, except log2Server, which
 * is given 3323. getAdConfig also marks its ads array with HttpTransData, and log2Server drops the
 * time common parameter.
 */
public interface FORSDKServiceApi {

    //初始化
    @HttpPost("/order")
    void init(@HttpKeyName("key") String app_key,@HttpKeyName("ver") String ver,@HttpKeyName("platforms") JSONArray platforms,@HttpHandleTag int handleTag);

    //获取广告位配置
    @HttpPost("/order")
    void getAdConfig(@HttpKeyName("key") String key,@HttpKeyName("ver") String ver,@HttpKeyName("ads") @HttpTransData JSONArray ads,@HttpKeyName("platforms")  JSONArray platforms,@HttpHandleTag int handleTag);

    //load
    @HttpPost("/track")
    @RemoveParams({"geo","app"})
    void sendEvent_load(@HttpKeyName("id") String id,
                        @HttpKeyName("bid") String bid,
                        @HttpKeyName("action") String action,
                        @HttpKeyName("appid") String appId,
                        @HttpKeyName("appver") String appver,
                        @HttpKeyName("pos_id") String posId,
                        @HttpKeyName("platforms") JSONArray platforms_pos_id,
                        @HttpHandleTag int handleTag);

    //show
    @HttpPost("/track")
    @RemoveParams({"geo","app","device"})
    void sendEvent_show(@HttpKeyName("id") String id,
                        @HttpKeyName("bid") String bid,
                        @HttpKeyName("action") String action,
                        @HttpKeyName("appid") String appId,
                        @HttpKeyName("appver") String appver,
                        @HttpKeyName("pos_id") String posId,
                        @HttpKeyName("platform_id") String platformId,
                        @HttpKeyName("platform_pos_id") String platform_pos_id,
                        @HttpHandleTag int handleTag);

    //click
    @HttpPost("/track")
    @RemoveParams({"geo","app","device"})
    void sendEvent_click(@HttpKeyName("id") String id,
                        @HttpKeyName("bid") String bid,
                        @HttpKeyName("action") String action,
                        @HttpKeyName("appid") String appId,
                        @HttpKeyName("appver") String appver,
                        @HttpKeyName("pos_id") String posId,
                        @HttpKeyName("platform_id") String platformId,
                        @HttpKeyName("platform_pos_id") String platform_pos_id,
                        @HttpHandleTag int handleTag);

    //平台所有广告位
    @RemoveParams({"geo","app","device","ext"})
    @HttpPost("/order/init")
    void getAdByPlatforms(@HttpKeyName("key") String key,@HttpKeyName("app_id") String app_id, @HttpKeyName("platforms") JSONArray platformId, @HttpCallback("") FTHttpCallBack ad_config);

    //log
    @HttpPost("/log")
    @RemoveParams({"time"})
    void log2Server( @HttpKeyName("exts")  JSONArray jsonArray,@HttpHandleTag int handleTag);

}
