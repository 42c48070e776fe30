/*
 * Sets up the Unity Ads SDK for the app. It checks that the SDK is on the class path, writes the
 * privacy consent flag, starts the SDK with initKey, and installs one fan-out listener that relays
 * every SDK ad event to a list of listeners. Ad objects such as UnityAdsInterstitialAd add and
 * remove their own listeners on that list, so init must run before they are built. Every iteration
 * and change of the list is synchronized on the list itself.
 */
package com.calrono.www.platforms.unityads;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.BasePlatformManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.ArrayList;

public class UnityAdsManager extends BasePlatformManager {

    /**
     * Null until init runs, and kept across repeated init calls so the SDK keeps the same listener
     * object.
     */
    protected MyListener unityAdListener ;
    private ArrayList<IUnityAdsListener> unityAdsListeners = new ArrayList<>();
    private UnityAdsManager() {
    }

    /**
     * The holder class creates the instance on the first call, and class initialization makes that
     * happen once even under concurrent calls.
     */
    public final static UnityAdsManager getInstance() {
        return UnityManagerHolder.INSTANCE;
    }

    private static class UnityManagerHolder {
        private static final UnityAdsManager INSTANCE = new UnityAdsManager();
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.unity3d.ads.UnityAds");
    }


    @Override
    public boolean isEnable() {
        // Enabled only when an initKey is set; an empty key also makes init skip SDK
        // initialization.
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();

        if(unityAdListener == null)
            unityAdListener = new MyListener();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContext.mActivity);
        // A missing key defaults to 1, so consent is given unless the preference holds another
        // value; for example, 0 gives false.
        int setting = preferences.getInt("gad_rdp",1);

        MetaData gdprMetaData = new MetaData(ApplicationContext.appContext);
        if (setting == 1){
            gdprMetaData.set("privacy.consent", true);
        }else {
            gdprMetaData.set("privacy.consent", false);
        }
        LogUtil.sendErrorMessage("unity 设置 gad_rdp = " + setting);
        // Committed before initialize so that the SDK starts with the consent value.
        gdprMetaData.commit();
        // If the SDK is already running or there is no key, the SDK's current listener is moved
        // into the fan-out list and the fan-out listener takes its place, so the earlier listener
        // still gets events.
        if(UnityAds.isInitialized() || TextUtils.isEmpty(initKey)) {
            IUnityAdsListener preListener = UnityAds.getListener();
            // Skipping when the SDK already holds the fan-out listener keeps that listener out of
            // its own list, where every event would relay to itself without end.
            if(preListener != unityAdListener && unityAdListener != null) {
                unityAdListener.addListener(preListener);
                UnityAds.setListener(unityAdListener);
            }
        }else
            UnityAds.initialize(ApplicationContext.mActivity,initKey,unityAdListener);

        // Marked initialized without waiting for the SDK to finish starting; UnityAdsBannerAd.load
        // polls UnityAds.isInitialized to cover that gap.
        isInit = true;
        Platform.UNITY.setInit(true);


    }

    @Override
    public String getSDKVersion() {
        // The guard keeps the UnityAds class from being touched when the SDK is absent.
        if(isSdkValid())
            return UnityAds.getVersion();
        else
            return super.getSDKVersion();
    }

    class MyListener implements IUnityAdsListener{

        @Override
        public void onUnityAdsReady(String placementId) {
            LogUtil.print("IUnityAdsListener needSendLoadEventAds key = " + Platform.UNITY + "_" + placementId );
            // The key is Platform.UNITY joined to the placement id by an underscore.
            needSendLoadEventAds.put(Platform.UNITY + "_" + placementId,true);
            synchronized (unityAdsListeners) {
                for (IUnityAdsListener listener:unityAdsListeners) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            LogUtil.print("IUnityAdsListener>> onUnityAdsStart：placementId=" + placementId);
            synchronized (unityAdsListeners) {
                for (IUnityAdsListener listener:unityAdsListeners) {
                    listener.onUnityAdsStart(placementId);
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            LogUtil.print("IUnityAdsListener>> onUnityAdsFinish：placementId=" + placementId);
            synchronized (unityAdsListeners) {
                for (IUnityAdsListener listener:unityAdsListeners) {
                    listener.onUnityAdsFinish(placementId,finishState);
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
            LogUtil.print("IUnityAdsListener>> onUnityAdsError：placementId=" + placementId);
            synchronized (unityAdsListeners) {
                for (IUnityAdsListener listener:unityAdsListeners) {
                    listener.onUnityAdsError(unityAdsError,placementId);
                }
            }
        }

        public void addListener(IUnityAdsListener listener){
            synchronized (unityAdsListeners) {
                // Null and duplicates are ignored, so calling this again from display adds
                // nothing.
                if (listener != null && !unityAdsListeners.contains(listener)) {
                    unityAdsListeners.add(listener);
                }
            }
        }

        public void removeListener(IUnityAdsListener listener){
            synchronized (unityAdsListeners) {
                try {
                    // Removes the first equal entry; removing a listener that is not present
                    // changes nothing.
                    unityAdsListeners.remove(listener);
                } catch (Exception e) {

                }
            }
        }
    }
}
