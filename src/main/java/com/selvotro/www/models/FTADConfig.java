/*
 * Holds the SDK's app key and debug flag in a lazily built, process-wide singleton. getInstance
 * reads ftad_config.json from assets, maps it onto FTADConfig through JSONUtil, and then sets
 * LogUtil's debug output from the file's flag. Without that file it returns an empty config for
 * init to fill. If reading or mapping throws before the singleton is assigned, the exception is
 * printed and null is returned, so the next call tries again.
 */
package com.selvotro.www.models;

import android.content.Context;

import com.calrono.www.utils.JSONUtil;
import com.calrono.www.http.base.LogUtil;
import com.peldevo.www.utils.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class FTADConfig {

    private FTADBean ftad;

    public FTADConfig(){}

    /**
     * Writes through getFTAD, so it works on a config created without a file. It does not change
     * LogUtil's debug setting.
     */
    public void init(String appKey, boolean isDebug){
        getFTAD().setAppKey(appKey);
        getFTAD().setDebug(isDebug);
    }

    private static FTADConfig mFTADConfig;

    public synchronized static FTADConfig getInstance(Context context) {
        if (mFTADConfig == null) {
            try {
                if(!Util.isFileExistsInAssets(context, "ftad_config.json")){ // 没配配置文件的情况下，直接使用动态初始化
                    LogUtil.print("can not find ftad_config.json");
                    mFTADConfig = new FTADConfig();
                    return mFTADConfig;
                }
                InputStream open = context.getAssets().open("ftad_config.json");//配置文件路径，填assets下的路径
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open,"utf-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String s;
                // readLine drops line breaks, so the lines are joined directly; JSON does not need
                // line breaks between tokens.
                while ((s= bufferedReader.readLine()) != null) {
                    stringBuilder.append(s);
                }
                String json = stringBuilder.toString();
                open.close();
                bufferedReader.close();
                // Parsing at this step rejects malformed JSON with a JSONException before the
                // mapping step runs.
                JSONObject jsonObject = new JSONObject(json);
                mFTADConfig = (FTADConfig) JSONUtil.json2Object(jsonObject.toString(), FTADConfig.class);
                LogUtil.setDebug(mFTADConfig.ftad.isDebug);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return mFTADConfig;
    }

    /**
     * Creates the bean on first use, so callers never get null from this method.
     */
    public FTADBean getFTAD() {
        if(ftad == null)
            ftad = new FTADBean();
        return ftad;
    }

    public void setFTAD(FTADBean ftad) {
        this.ftad = ftad;
    }

    public static class FTADBean {

        private String appKey;
        private boolean isDebug = false;

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean debug) {
            isDebug = debug;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }
}
