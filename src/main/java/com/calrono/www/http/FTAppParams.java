/*
 * Builds the app-identity key/value map sent with HTTP requests, as a lazily created singleton
 * behind the shared parameter interface. The first getInstance call fills in the name, version,
 * package name and a fixed SDK version string from the Context. Each later getParams call
 * refreshes the id from ApplicationContext.appKey and returns the same static map.
 */
package com.calrono.www.http;

import android.content.Context;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.base.IFTHttpCommParams;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class FTAppParams implements IFTHttpCommParams {

    private FTAppParams() {}

    private static FTAppParams mFTAppParams;

    private static Map<String,Object> appParams = new HashMap<>();

    private static String id;//应用ID
    private static String name;//应用名称	SDK自动获取
    private static String bundle;//包名	SDK自动获取
    private static String ver;//（APP） 版本号	SDK自动获取
    private static String sdkver;//SDK版本号

    /**
     * The Context is read only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized FTAppParams getInstance(Context context) {
        if(mFTAppParams == null) {
            mFTAppParams = new FTAppParams();
            initCommParams(context);
        }
        return mFTAppParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        appParams.put("id", ApplicationContext.appKey);
        return appParams;
    }

    private static void initCommParams(Context context) {
        name = Util.getAppName(context);
        ver = Util.getVersionName(context);
        bundle = context.getPackageName();
        try {
            appParams.put("name", name);
            appParams.put("ver", ver);
            appParams.put("bundle", bundle);
			appParams.put("sdkver", "3.7.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
