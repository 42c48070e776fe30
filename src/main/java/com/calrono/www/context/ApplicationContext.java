/*
 * Holds process-wide static state that the SDK reads directly: the application and current
 * activity, app key, debug and init flags, user tags and framework versions. It also records
 * whether androidx fragments are on the classpath. Fields must be set before other classes read
 * them.
 */
package com.calrono.www.context;

import android.app.Activity;
import android.app.Application;

import com.calrono.www.utils.ClazzUtils;

import java.util.ArrayList;

public class ApplicationContext {

    public static Application appContext=null;  //全局上下文
    public static Activity mActivity=null;
    public static String appKey;
    public static boolean isDebug;

    /**
     * SDK初始化状态，  false表示没初始化
     */
    public static boolean isInit=false;
    public static int targetSdkVersion;

    /**
     * 用户分层标签
     */
    public static ArrayList<String> userTag;


    /** 是否支持androidx，也就是是否有fragmentActivity这个类是否存在
     * true 支持
     * false 不支持
     */
    public static boolean supportAndroidx;

    //框架版本信息
    public static String unityVer;
    public static String unitySDKVer;


    static {
        supportAndroidx = ClazzUtils.classIsValid("androidx.fragment.app.FragmentActivity");
    }

    /**
     * 向主线程发送runnable内容
     * @param runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        // With no stored activity the runnable is silently dropped, not queued.
        if (mActivity == null) return;
        mActivity.runOnUiThread(runnable);
    }
}
