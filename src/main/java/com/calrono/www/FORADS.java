/*
 * Static entry points through which an app drives the ad SDK. Each method forwards to
 * FORADSSDKLogical, mostly through getInstance(), while init and the two privacy setters call its
 * static methods. Before forwarding, single ids are wrapped into one-element arrays, and banner
 * strings are turned into enums with defaults. displayTestView picks one of two test activities,
 * and destroy also clears ApplicationContext.isInit.
 */
package com.calrono.www;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.BannerSize;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.listeners.ForAdListener;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.testmodule.androidx.ActivityTest;
import com.calrono.www.utils.LogUtil;

import java.util.Arrays;

public class FORADS {
    /**
     * 初始化方法
     *
     * @param activity            Activity
     * @param appKey   应用key
     * @param isDebug  是否为调试模式
     */
    public static void init(Activity activity, String appKey, boolean isDebug) {
        FORADSSDKLogical.init(activity, appKey, isDebug);
    }
    /**
     * 初始化方法
     *
     * @param activity Activity
     */
    public static void init(Activity activity) {
        // With no app key, in debug mode.
        FORADSSDKLogical.init(activity,null,true);
    }
    /**
     * 加载方法
     *
     * @param placementIds 广告位列表
     * @param forAdListener 监听对象
     */
    public static void loadAd(String[] placementIds, ForAdListener forAdListener) {
        // The caller's listener is forwarded for every id in a single load; the overloads without
        // a listener pass null down this same path.
        FORADSSDKLogical.getInstance().load(placementIds, forAdListener);
    }

    /**
     * 展示方法
     *
     * @param placementId 广告位
     * @param forAdListener 监听对象
     * @param activity      Activity
     */
    public static void displayAd(String placementId, ForAdListener forAdListener, Activity activity) {
        FORADSSDKLogical.getInstance().display(placementId, forAdListener, activity);
    }

    /**
     * 加载方法
     *
     * @param placementIds 广告id列表
     */
    public static void loadAd(String[] placementIds) {
        FORADSSDKLogical.getInstance().load(placementIds, null);
    }

    /**
     * 加载方法
     *
     * @param placementId 广告位
     */
    public static void loadAd(String placementId) {
        // A single id is wrapped in a one-element array so it shares the multi-id path; a null id
        // is wrapped too, not rejected.
        FORADSSDKLogical.getInstance().load(new String[]{placementId}, null);
    }

    /**
     * 加载方法
     *
     * @param placementId 广告位
     * @param forAdListener 监听对象
     */
    public static void loadAd(String placementId, ForAdListener forAdListener) {
        FORADSSDKLogical.getInstance().load(new String[]{placementId}, forAdListener);
    }

    /*广告控件*/
    /**
     * 加载横幅广告位
     *
     * @param placementId    广告位
     * @param bannerPosition 位置（顶部or底部）
     * @param bannerSize     尺寸
     */
    public static void loadBanner(String placementId, BannerPosition bannerPosition, BannerSize bannerSize) {
        FORADSSDKLogical.getInstance().loadBanner(new String[]{placementId}, bannerPosition, bannerSize);
    }

    /**
     * 加载横幅广告位
     *
     * @param placementId     广告位
     * @param str_bannerPosition 位置（顶部or底部）
     * @param str_bannerSize     尺寸（BANNER_50、BANNER_90、BANNER_250）
     */
    public static void loadBanner(String placementId, String str_bannerPosition, String str_bannerSize) {
        //Banner位置，默认底部
        BannerPosition bannerPosition = BannerPosition.BOTTOM;
        // Matching ignores case, so "top" selects TOP. An empty or unrecognised value keeps the
        // BOTTOM default.
        if (!TextUtils.isEmpty(str_bannerPosition)) {
            if ("TOP".equalsIgnoreCase(str_bannerPosition)) {
                bannerPosition = BannerPosition.TOP;
            } else if ("BOTTOM".equalsIgnoreCase(str_bannerPosition)) {
                bannerPosition = BannerPosition.BOTTOM;
            }
        }

        //Banner尺寸，默认BANNER_50
        BannerSize bannerSize = BannerSize.BANNER_50;
        // An unrecognised size such as "BANNER_100" keeps BANNER_50.
        if (!TextUtils.isEmpty(str_bannerSize)) {
            if ("BANNER_50".equalsIgnoreCase(str_bannerSize)) {
                bannerSize = BannerSize.BANNER_50;
            } else if ("BANNER_90".equalsIgnoreCase(str_bannerSize)) {
                bannerSize = BannerSize.BANNER_90;
            } else if ("BANNER_250".equalsIgnoreCase(str_bannerSize)) {
                // The string BANNER_250 maps to RECTANGLE_HEIGHT_250, not to a like-named
                // constant.
                bannerSize = BannerSize.RECTANGLE_HEIGHT_250;
            }
        }
        FORADSSDKLogical.getInstance().loadBanner(new String[]{placementId}, bannerPosition, bannerSize);
    }
    /**
     * 隐藏banner广告
     *
     * @param placementId 广告位
     */
    public static void hideBanner(String placementId) {
        // Unlike loadBanner, an empty id is rejected here with a LogUtil message and never reaches
        // the SDK.
        if (TextUtils.isEmpty(placementId)) {
            LogUtil.sendMessageReceiver("广告位id不能为空!");
            return;
        }
        FORADSSDKLogical.getInstance().hideBanner(placementId);
    }
    /**
     * 展示方法
     *
     * @param placementId 广告位
     * @param activity          Activity
     */
    public static void displayAd(String placementId, Activity activity) {
        FORADSSDKLogical.getInstance().display(placementId, null, activity);
    }

    /**
     * 启动测试页面
     *
     * @param activity Activity
     */
    public static void displayTestView(final Activity activity) {
        // Debug logging is switched on before the test page opens, and nothing here switches it
        // back off.
        LogUtil.setDebug(true);
        LogUtil.print("isSupportAndroidx = " + ApplicationContext.supportAndroidx);
        //判断使用什么library 来启动 测试页面
        final Intent intent;
        // ApplicationContext.supportAndroidx chooses between the androidx ActivityTest and the
        // support-library ActivityTest.
        if (ApplicationContext.supportAndroidx) {
            LogUtil.print("使用 androidx library");
            intent = new Intent(activity, ActivityTest.class);
        } else {
            LogUtil.print("使用 android support library ");
            intent = new Intent(activity, com.calrono.www.testmodule.ActivityTest.class);
        }
        // runOnUiThread runs the start at once on the UI thread and posts it there from any other
        // thread, so callers may be on any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
    /**
     * 是否加载完成
     */
    public static boolean isLoaded(String placementId) {
        return FORADSSDKLogical.getInstance().isLoaded(placementId);
    }
    /**
     * 是否正在展示
     */
    public static boolean isDisplaying(String placementId) {
        return FORADSSDKLogical.getInstance().isDisplaying(placementId);
    }

    /**
     * 设置全局回调监听器
     */
    public static void setForAdListener(ForAdListener forAdListener) {
        FORADSSDKLogical.getInstance().setForAdListener(forAdListener);
    }

    /**
     * 设置用户的分层
     */
    public static void setUserTags(String[] userTags) {
        // A null or zero-length array is only reported through LogUtil, and nothing is stored.
        if (userTags == null || userTags.length < 1) {
            LogUtil.sendMessageReceiver("用户分层参数不合法");
        } else {
            FORADSSDKLogical.getInstance().setUserTags(userTags);
            LogUtil.sendMessageReceiver("String[] userTags : " + Arrays.toString(userTags));
        }
    }

    /**
     * 设置用户的分层
     */
    public static void setUserTags(String userTag) {
        if (TextUtils.isEmpty(userTag)) {
            LogUtil.sendMessageReceiver("用户分层参数不合法");
            return;
        }
        FORADSSDKLogical.getInstance().setUserTags(new String[]{userTag});
        LogUtil.sendMessageReceiver("String userTag : " + userTag);
    }

    public static void setUserTags(Object userTag) {
        if (userTag == null) {
            LogUtil.sendMessageReceiver("Object userTag : null");
            return;
        }
        // Any object is accepted through toString(), so the Integer 3 becomes the tag "3". Unlike
        // the String overload, an empty result isn't checked and nothing is logged.
        final String key = userTag.toString();
        FORADSSDKLogical.getInstance().setUserTags(new String[]{key});
    }


    /**
     * 加载广告位，作为自定义按钮展示广告时调用该方法，此时forAdListener为null
     * @param placementId 广告位
     */
    public static void loadButtonAd(String placementId) {
        // Routes to loadButton instead of load, always with a null listener.
        FORADSSDKLogical.getInstance().loadButton(new String[]{placementId},null);
    }

    /**
     * 根据广告位id获取广告ecpm
     */
    public static String fetchAdEcpm(String placementId) {
        return FORADSSDKLogical.getInstance().fetchAdEcpm(placementId);
    }

    /**
     * 销毁SDK
     */
    public static void destroy() {
        FORADSSDKLogical.getInstance().destroy();
        // The flag is cleared after the SDK teardown, so ApplicationContext no longer reports the
        // SDK as initialised.
        ApplicationContext.isInit = false;
    }


    public static void resume() {
        FORADSSDKLogical.getInstance().resume();
    }

    public static void pause() {
        FORADSSDKLogical.getInstance().pause();
    }

    /**
     * 设置是否使用隐私政策
     */
    public static void setUsePrivacyPolicy(Activity context, boolean gdprAuthorized) {
        FORADSSDKLogical.setUsePrivacyPolicy( context, gdprAuthorized);
    }

    /**
     * 设置IAB US隐私字符串
     */
    public static void setIABUSPrivacyString(Activity context, String iABUSPrivacy) {
        FORADSSDKLogical.setIABUSPrivacyString(context,iABUSPrivacy);
    }
}
