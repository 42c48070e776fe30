/*
 * Integer codes used as Message.what and as the action of config responses; HttpResponseHandler
 * acts only on INIT and LOAD, and FORADSSDKLogical passes LOAD to the ad pool.
 */
package com.calrono.www.logical;

public class ResponseHandleTag {

    /**
     * 初始化
     */
    public static final int INIT = 2000;
    /**
     * 加载广告
     */
    public static final int LOAD = 2001;
    /**
     * 发送内部埋点加载
     */
    public static final int SEND_EVENT_LOAD = 2002;

    /**
     * 发送内部埋点展示
     */
    public static final int SEND_EVENT_SHOW = 2003;


    /**
     * 发送内部埋点点击
     */
    public static final int SEND_EVENT_CLICK = 2004;


    /**
     * 单次加载广告
     */
    public static final int SINGLE_LOAD = 2005;
}
