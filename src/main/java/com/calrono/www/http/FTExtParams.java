/*
 * Supplies per-request extras: the user tag as package_id and an attribution JSON object.
 * getParams checks ApplicationContext.isDebug to choose between the live attribution fetched from
 * the PELDEVOLogical SDK and a debug attribution stored in shared preferences. Failures on the
 * live path yield an empty JSONObject rather than an exception.
 */
package com.calrono.www.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.base.IFTHttpCommParams;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.calrono.www.utils.SharedPreferencesHelper;
import com.peldevo.www.logical.PELDEVOLogical;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FTExtParams implements IFTHttpCommParams {

    private FTExtParams() {}

    private static FTExtParams mFTCommParams;

    private static Map<String,Object> commParams = new HashMap<>();

    public static synchronized FTExtParams getInstance(Context context) {
        if(mFTCommParams == null) {
            mFTCommParams = new FTExtParams();
            initCommParams(context);
        }
        return mFTCommParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        commParams.put("package_id",ApplicationContext.userTag);
        commParams.put("attribution",ApplicationContext.isDebug?getDebugAttribute():getAttribution());
        return commParams;
    }
    
    
    /**
     * First checks that PELDEVOLogical exposes getAttributionData(Activity, String), so an absent
     * or older SDK returns an empty object instead of failing at call time. Data that is missing,
     * empty or not valid JSON also yields an empty object.
     */
    public JSONObject getAttribution()  {
    	// 判断 BI SDK 是否可用（是否提供 getAttributionData 方法）
        if (!ClazzUtils.methodIsValid("com.peldevo.www.logical.PELDEVOLogical",
                "getAttributionData",
                 Activity.class,
                 String.class)){

            LogUtil.print("BI SDK不可用或BISDK版本低于2.7.0");
            
            return new JSONObject();
        }
    	String     data    = null;
    	JSONObject rs       = null;
    	
    	try{
    		data = PELDEVOLogical.getInstance().getAttributionData(ApplicationContext.mActivity, "appsflyer");
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	if(TextUtils.isEmpty(data)){
    		LogUtil.print("获得的归因为null"); 
    		return new JSONObject();
    	}
        try {
        	rs=new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(rs==null){
            rs=new JSONObject();
        }
        return  rs;
    }
    
    /**
     * Returns null when the preferences helper is not yet set. An empty stored string, which is
     * the default, fails to parse, so the method falls back to getAttribution; a stored valid JSON
     * string is parsed and returned.
     */
    public JSONObject getDebugAttribute() {
        SharedPreferencesHelper mSharedPreferencesHelper = FORADSSDKLogical.mSharedPreferencesHelper;
        if (mSharedPreferencesHelper == null) return null;
        String attr= (String) FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference(SharedPreferencesHelper.DEBUG_ATTRIBUTION,"");
        JSONObject rs=null;
        try {
            rs=new JSONObject(attr);
        } catch (JSONException e) {
            LogUtil.sendMessageReceiver("没有debug 归因信息");
        }
        if(rs==null){
            rs=getAttribution();
        }
        return rs;
    }

    private static void initCommParams(Context context) {
    }
}
