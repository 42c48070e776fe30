package com.welvimex.www.models;

import android.content.Context;

import com.welvimex.www.http.base.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * SDK configuration read once from assets/ftp_config.json: {"ftp": {"appId", "isDebug",
 * "googlePublicKey"}}. The Google public key is the app's own, filled in by the app's owner.
 */
public class FTPConfig {

    private FTPBean ftp = new FTPBean();

    private static FTPConfig mFtpConfig;

    /**
     * The first call reads the file and later calls ignore context. A missing or unreadable file
     * gives an empty config, whose empty public key stops payments with PUBLICKEY_ERROR.
     */
    public synchronized static FTPConfig getInstance(Context context) {
        if (mFtpConfig == null) {
            // The instance is stored before the file is read, so a failed read is never retried.
            // Every later call returns the same incomplete config.
            mFtpConfig = new FTPConfig();
            try {
                InputStream open = context.getAssets().open("ftp_config.json");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open, "utf-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String s;
                // readLine drops line ends, and JSON needs no whitespace between tokens, so the
                // lines are joined as they are.
                while ((s = bufferedReader.readLine()) != null) {
                    stringBuilder.append(s);
                }
                bufferedReader.close();
                // A missing "ftp" object throws here and leaves appId and the key null. Missing
                // keys inside it read as empty strings, and isDebug reads as false.
                JSONObject json = new JSONObject(stringBuilder.toString()).getJSONObject("ftp");
                mFtpConfig.ftp.setAppId(json.optString("appId"));
                mFtpConfig.ftp.setDebug(json.optBoolean("isDebug"));
                mFtpConfig.ftp.setGooglePublicKey(json.optString("googlePublicKey"));
            } catch (Exception e) {
                LogUtil.print("can not read ftp_config.json: " + e);
            }
        }
        return mFtpConfig;
    }

    public FTPBean getFTP() {
        return ftp;
    }

    public static class FTPBean {

        private String appId;
        private boolean isDebug = false;
        private String googlePublicKey;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean debug) {
            isDebug = debug;
        }

        public String getGooglePublicKey() {
            return googlePublicKey;
        }

        public void setGooglePublicKey(String googlePublicKey) {
            this.googlePublicKey = googlePublicKey;
        }
    }
}
