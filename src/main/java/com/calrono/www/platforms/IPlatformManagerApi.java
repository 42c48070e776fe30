/*
 * Contract for one platform's SDK manager: init state, availability checks, ad creation, pause and
 * resume, destruction of all live ads, platform binding and version reporting.
 */
package com.calrono.www.platforms;

import com.calrono.www.ads.platformAds.PlatformAdSpace;

public interface IPlatformManagerApi {

    /**
     * 平台SDK初始化
     */
    void init();

    /**
     * SDK初始化是否完成
     */
    boolean isInit();

    /**
     * 创建广告
     */
    PlatformBaseAd createAd(PlatformAdSpace adSpace);

    /**
     * 销毁所有活的广告资源
     */
    void destroy();

    void pause();

    void resume();

    /**
     * 是否可用
     */
    boolean isEnable();
    boolean isSdkValid();

    void setPlatForm(Platform platForm);

    String getSDKVersion();
}
