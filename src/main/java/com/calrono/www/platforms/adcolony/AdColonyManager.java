/*
 * Manages the AdColony SDK as a singleton. The SDK counts as present when the AdColony class
 * loads, and as enabled when an application key (initKey) is set. init() asks the backend for the
 * AdColony zone ids and configures AdColony with them. It then flags itself and Platform.ADCOLONY
 * as initialized and reloads every ad that queued itself in needLoadAds while the SDK was not
 * ready.
 */
package com.calrono.www.platforms.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.FORHttpAgency;
import com.calrono.www.http.base.FTHttpCallBack;
import com.peldevo.www.http.base.FTRequest;
import com.selvotro.www.http.base.FTResponse;
import com.calrono.www.platforms.BasePlatformManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.JSONUtil;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdColonyManager extends BasePlatformManager {
    /**
     * Shared with the AdColony ad classes, whose load() appends here while isInit is false;
     * emptied after the replay in init().
     */
    protected ArrayList<PlatformBaseAd> needLoadAds = new ArrayList<>();
    private static class AdColonyManagerHolder {
        private static final AdColonyManager INSTANCE = new AdColonyManager();
    }
    private AdColonyManager() {

    }
    public static final AdColonyManager getInstance() {
        return AdColonyManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.adcolony.sdk.AdColony");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();
        // Without a key the method returns before any request, so nothing here sets isInit and
        // queued ads stay queued.
        if(TextUtils.isEmpty(initKey)){
            LogUtil.sendMessageReceiver("AdColony application id.");
            return;
        }
        AdColonyAppOptions appOptions;
        // Test mode follows the debug flag; the GDPR values are fixed.
        appOptions = new AdColonyAppOptions()
                .setGDPRConsentString("1")
                .setKeepScreenOn(true)
                .setTestModeEnabled(ApplicationContext.isDebug)
                .setGDPRRequired(true);
        ArrayList<String> platforms=new ArrayList<>();
        platforms.add(Platform.ADCOLONY.getId());
        // Only the AdColony id is asked for; the reply is handled asynchronously in the callback
        // below.
        FORHttpAgency.getInstance().getAdByPlatforms(platforms, new FTHttpCallBack() {
            @Override
            public void onResponse(int flag, FTRequest request, FTResponse response, String errorMsg) {
                LogUtil.print(AdColonyManager.this.getClass().getSimpleName() + " request=" + request.toString());
                LogUtil.print(AdColonyManager.this.getClass().getSimpleName() + " mResponse=" + response.toString());
                try {
                    JSONObject body = response.getBody();
                    // An empty body ends silently; a code other than 200 or a result other than
                    // "0" also does nothing.
                    if (body == null || TextUtils.isEmpty(body.toString())) {
                        return;
                    }
                    if (response.getCode() == 200) {
                        String result = response.getBody().getString("result");
                        if ("0".equals(result)) {
                            // Expected shape:
                            // {"result":"0","platforms":[{"id":...,"pos":["z1","z2"]}]}; here z1
                            // and z2 become the zone array passed to configure.
                            JSONArray routes = response.getBody().getJSONArray("platforms");
                            if (routes == null || routes.length() < 1) {
                                LogUtil.print(AdColonyManager.this.getClass().getSimpleName()+" 没有获取到广告位列表.");
                                return;
                            }
                            for(int i=0;i<routes.length();i++){
                                JSONObject platformEntry=routes.getJSONObject(i);
                                // Only the first entry whose id equals the AdColony id, ignoring
                                // case, is used. getString and getJSONArray throw on a missing
                                // key, which ends in the catch.
                                if (platformEntry!=null&&Platform.ADCOLONY.getId().equalsIgnoreCase(platformEntry.getString("id"))) {
                                    JSONArray jsonArray = platformEntry.getJSONArray("pos");
                                    if(jsonArray!=null) {
                                        ArrayList posIds = JSONUtil.JSONArray2Array(jsonArray);
                                        String[] positions=new String[posIds.size()];
                                        posIds.toArray(positions);
                                        LogUtil.logArray(AdColonyManager.this.getClass().getSimpleName(),positions);
                                        AdColony.configure(ApplicationContext.appContext, appOptions, initKey, positions);
                                        Platform.ADCOLONY.setSdkVer(getSDKVersion());
                                        // isInit must be true before the replay, because load()
                                        // checks it. Were it false, each ad would append to
                                        // needLoadAds while the list is being iterated, throwing
                                        // ConcurrentModificationException.
                                        isInit = true;
                                        Platform.ADCOLONY.setInit(true);
                                        //call this after AdColony.configure
                                        if(needLoadAds!=null&&!needLoadAds.isEmpty()){
                                            for(PlatformBaseAd ad:needLoadAds){
                                                ad.load();
                                            }
                                        }
                                        // Cleared so each queued ad is replayed once.
                                        needLoadAds.clear();
                                        return;
                                    }
                                }
                            }
                            LogUtil.print(AdColonyManager.this.getClass().getSimpleName()+" 没有ADCOLONY广告位配置列表,请检查后台是否配置ADCOLONY.");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getSDKVersion() {
        // The class check keeps AdColony from being touched when the SDK is absent, which would
        // throw NoClassDefFoundError; PlatformManagerFactory asks for the version before it checks
        // the SDK.
        if (isSdkValid()) {
            return AdColony.getSDKVersion();
        }
        return super.getSDKVersion();
    }
}
