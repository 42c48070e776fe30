/*
 * Loads ftd_config.json from assets once, on the first getInstance call, and exposes its ftd,
 * appsflyer and adjust sections as three beans. Bean fields start as empty strings and false. The
 * file is read line by line into one string and parsed as a JSONObject. A section fills its bean
 * only if it is present, and keys missing inside a present section become "" or false through
 * optString and optBoolean. Read or parse failures are printed, and the fields not yet filled keep
 * their defaults, so the beans are never null. PELDEVOLogical.appContext must be set first;
 * PELDEVOLogical.init does that before calling getInstance.
 */
package com.peldevo.www.config;

import android.content.Context;

import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * The SDK's settings, read once from ftd_config.json in the app's assets: the app's id, key and
 * sign way, the debug and new-user/forward switches, and the AppsFlyer and Adjust ids.
 */
public class AdEventConfigManager {

    private static final String CONFIG_FILE = "ftd_config.json";

    private static AdEventConfigManager instance;

    private FTDBean ftd = new FTDBean();
    private AppsflyerBean appsflyer = new AppsflyerBean();
    private AdjustBean adjust = new AdjustBean();

    private AdEventConfigManager() {
    }

    /**
     * The first call reads the file through PELDEVOLogical.appContext; without the file every
     * setting keeps its default.
     */
    public static synchronized AdEventConfigManager getInstance() {
        // The method is synchronized, so concurrent first calls read the file only once.
        if (instance == null) {
            AdEventConfigManager config = new AdEventConfigManager();
            config.load(PELDEVOLogical.appContext);
            // Assigned only after load returns, so the field never holds an instance whose
            // settings are still being read.
            instance = config;
        }
        return instance;
    }

    private void load(Context context) {
        // Without the asset every bean keeps its defaults.
        if (!Util.isFileExistsInAssets(context, CONFIG_FILE)) {
            LogUtil.print("can not find " + CONFIG_FILE);
            return;
        }
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line ends and the lines are joined with nothing between them;
                // JSON needs no whitespace between tokens.
                stringBuilder.append(line);
            }
            bufferedReader.close();
            JSONObject config = new JSONObject(stringBuilder.toString());
            JSONObject ftdJson = config.optJSONObject("ftd");
            if (ftdJson != null) {
                ftd.appId = ftdJson.optString("appId");
                ftd.appKey = ftdJson.optString("appKey");
                ftd.signWay = ftdJson.optString("signWay");
                ftd.isDebug = ftdJson.optBoolean("isDebug");
                ftd.isUseSdkNewUser = ftdJson.optBoolean("isUseSdkNewUser");
                ftd.isUseSdkForwardEvent = ftdJson.optBoolean("isUseSdkForwardEvent");
            }
            JSONObject appsflyerJson = config.optJSONObject("appsflyer");
            if (appsflyerJson != null) {
                appsflyer.afDevkey = appsflyerJson.optString("afDevkey");
            }
            JSONObject adjustJson = config.optJSONObject("adjust");
            if (adjustJson != null) {
                adjust.appToken = adjustJson.optString("appToken");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FTDBean getFTD() {
        return ftd;
    }

    public AppsflyerBean getAppsflyer() {
        return appsflyer;
    }

    public AdjustBean getAdjust() {
        return adjust;
    }

    /**
     * load sets these private fields directly, which Java allows from the enclosing class. There
     * are no setters, so the values change only while the file is loaded.
     */
    public static class FTDBean {
        private String appId = "";
        private String appKey = "";
        private String signWay = "";
        private boolean isDebug = false;
        private boolean isUseSdkNewUser = false;
        private boolean isUseSdkForwardEvent = false;

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getSignWay() {
            return signWay;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public boolean isUseSdkNewUser() {
            return isUseSdkNewUser;
        }

        public boolean isUseSdkForwardEvent() {
            return isUseSdkForwardEvent;
        }
    }

    public static class AppsflyerBean {
        private String afDevkey = "";

        public String getAfDevkey() {
            return afDevkey;
        }
    }

    public static class AdjustBean {
        private String appToken = "";

        public String getAppToken() {
            return appToken;
        }
    }
}
