/*
 * Sets up the Audience Network SDK through a single shared manager. isSdkValid checks that the SDK
 * class is present at run time. init starts the SDK and then marks both this manager and
 * Platform.FACEBOOK as initialized. getSDKVersion gives a fixed version string only while the SDK
 * is present. getKeyHash reads the app's signing certificates so their hash can be logged along
 * with a test device.
 */
package com.calrono.www.platforms.facebook;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.BasePlatformManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <b>Facebook管理类</b><br>
 * Facebook管理类<br>
 *
 */
public class FacebookManager extends BasePlatformManager {

    private FacebookManager(){}
    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily, and
     * JVM class initialization makes that happen once.
     */
    private static class FacebookManagerHolder {
        private final static FacebookManager INSTANCE = new FacebookManager();
    }
    public final static FacebookManager getInstance() {
        return FacebookManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // The class is looked up by name, so the result depends only on whether the SDK is on the
        // classpath when this runs.
        return ClazzUtils.classIsValid("com.facebook.ads.AudienceNetworkAds");
    }

    @Override
    public void init() {
        super.init();
        AudienceNetworkAds.isInAdsProcess(ApplicationContext.appContext);
        AudienceNetworkAds.initialize(ApplicationContext.appContext);
        // In this mode the SDK reports integration errors through its callbacks.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        // Both flags are set only after the SDK calls return, so if initialize throws they stay
        // unset.
        isInit = true;
        Platform.FACEBOOK.setInit(true);
    }

    private void addTestDevice(boolean isDebug) {
        // Does nothing unless isDebug is true. In that case it registers the fixed hash as a test
        // device and logs it together with the app's key hash.
        if (isDebug) {
            String deviceHash = "mJ0hwOT9xkAYkpVHySVyq3o2wuI=";
            AdSettings.addTestDevice(deviceHash);
            LogUtil.print("device_hash " + deviceHash);
            LogUtil.print("KeyHash " + getKeyHash());
        }
    }

    @Override
    public String getSDKVersion() {
        if (isSdkValid()) {
            return "5.6.0";
        }
        return super.getSDKVersion();
    }

    private static String getKeyHash() {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = ApplicationContext.appContext.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = ApplicationContext.appContext.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;

            // Each signature is SHA-hashed and Base64-encoded in turn, and key ends up holding the
            // result for the last one.
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT can end the string with a line break.
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        // Null when there are no signatures or when the package lookup or digest throws, because
        // each exception is only logged.
        return key;
    }

    @Override
    public boolean isEnable() {
        return true;
    }
}
