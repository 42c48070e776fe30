/*
 * Holds the common body parameters sent with every request. The first getInstance call fills
 * system, package name, app version and app id once. Each getParams call then stamps a fresh time
 * before returning the same shared map.
 */
package com.welvimex.www.http;

import android.content.Context;

import com.welvimex.www.http.base.IFTHttpCommParams;
import com.welvimex.www.logical.WELVIMEXLogical;
import com.welvimex.www.models.FTPConfig;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Des：公共请求参数
 */
public class FTPCommParams implements IFTHttpCommParams {

    private static Map<String, Object> commParams = new HashMap<String, Object>();

    private static FTPCommParams mFTCommParams;

    private FTPCommParams() {

    }

    public synchronized static FTPCommParams getInstance(Context context) {
        if (mFTCommParams == null) {
            mFTCommParams = new FTPCommParams();
            initCommParams(context);
        }
        return mFTCommParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        // Time is whole Unix seconds as text, so 1234567890123 ms becomes "1234567890".
        commParams.put("time", System.currentTimeMillis() / 1000 + "");
        return commParams;
    }


    private static void initCommParams(Context context) {
        // The puts run in order inside one try, so a failure, for example while reading FTPConfig,
        // keeps the keys put before it and drops the rest.
        try {
            //系统：0表示ios，1表示android
            commParams.put("system", "1");
            commParams.put("package_name", WELVIMEXLogical.appContext.getPackageName());
            commParams.put("appver", Util.getVersionName(WELVIMEXLogical.appContext));
            commParams.put("app_id", FTPConfig.getInstance(WELVIMEXLogical.appContext).getFTP().getAppId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
