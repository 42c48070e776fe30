/*
 * Message codes for DataProcessHandler. Each constant is a Message.what value that selects one
 * case of its switch, so the values must stay distinct.
 */
package com.peldevo.www.logical;

public class DataProcessTag {

    public static final int INIT_MSG = 120001;//初始化

    public static final int SENDAGENTATTRIBUTE_MSG = 120002;// 上报渠道归因数据

    public static final int LOGEVENT_LOGIN_MSG = 120004;// 上报登录事件

    public static final int LOGEVENT_REGIST_MSG = 120005;// 上报注册事件

    public static final int LOGEVENT_PURCHASE_MSG = 120006;// 上报付费事件

    public static final int LOGEVENT_TUTORIAL_MSG = 120007;// 上报引导事件

    public static final int LOGEVENT_CUSTOM_MSG = 120008;// 上报自定义事件

    /**
     * FTDApplication posts this on each foreground entry; the handler then decides whether an "in"
     * is reported.
     */
    public static final int LIFECYCLE_ONRESUME = 120009;// 前台事件

    /**
     * FTDApplication posts this each time the app leaves the foreground.
     */
    public static final int LIFECYCLE_ONPAUSE = 120010;// 后台事件

    public static final int SET_TAGS = 120011;// 存储用户标签

    public static final int AD_DISPLAY = 120012;// 广告展示事件

    public static final int AD_CLICK = 120013;// 广告点击事件

    public static final int TRACKLOADING = 120014;// 游戏加载事件

    public static final int TRACKLEVELIN = 120015;// 关卡开始事件

    public static final int TRACKLEVELDONE = 120016;// 关卡结束事件

    public static final int TRACKPROPPURCHASE = 120017;// 道具购买事件

    public static final int TRACKPROPUSE = 120018;// 道具使用事件

    public static final int NEWUSER = 120019;// 新增用户事件

}
