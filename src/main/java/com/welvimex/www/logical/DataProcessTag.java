/*
 * Distinct integer codes from 120001 to 120011 that label messages for init, the logEvent kinds,
 * lifecycle events and tags.
 */
package com.welvimex.www.logical;

public class DataProcessTag {
    public static final int INIT_MSG = 120001;
    public static final int SENDAGENTATTRIBUTE_MSG = 120002;
    /**
     * logEvent登录
     */
    public static final int LOGEVENT_LOGIN_MSG = 120004;
    /**
     * logEvent注册
     */
    public static final int LOGEVENT_REGIST_MSG = 120005;
    /**
     * logEvent购买
     */
    public static final int LOGEVENT_PURCHASE_MSG = 120006;
    /**
     * logEvent新手教程
     */
    public static final int LOGEVENT_TUTORIAL_MSG = 120007;
    /**
     * logEvent自定义
     */
    public static final int LOGEVENT_CUSTOM_MSG = 120008;

    /**
     * The lifecycle codes continue the numbering after the logEvent codes.
     */
    public static final int LIFECYCLE_ONRESUME = 120009;
    public static final int LIFECYCLE_ONPAUSE = 120010;
    /**
     * 设置标签
     */
    public static final int SET_TAGS = 120011;
}
