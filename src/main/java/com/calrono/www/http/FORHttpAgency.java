/*
 * Sends the SDK's init, ad-config and platform ad-list requests to the service host through one
 * client built on the first getInstance call after initialization. Setup matches the event agency:
 * a handler thread feeds an HttpResponseHandler, and the FTRetrofit client posts with a 10-second
 * connect timeout. It adds geo, device, app and ext common parameters, which single api methods
 * may strip. init and getConfig tag their responses with ResponseHandleTag values, while
 * getAdByPlatforms hands the caller's FTHttpCallBack instead. Every request method first checks
 * isInit and the api.
 */
package com.calrono.www.http;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.base.FTHttpCallBack;
import com.calrono.www.http.base.FTRetrofit;
import com.calrono.www.http.base.HTTPType;
import com.calrono.www.logical.DataProcessThread;
import com.calrono.www.logical.HttpResponseHandler;
import com.calrono.www.logical.ResponseHandleTag;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 尽量单例
 * 
 */
public class FORHttpAgency {

	public static String httpUrl="https://service.adsdk.example";
	//临时域名地址
	private static String tmp_httpUrl;

	/**
	 * Switches the live client at once if it exists; otherwise the value only serves as the debug
	 * host when getInstance builds it.
	 */
	public static void setTmp_httpUrl(String tmp_httpUrl) {
		FORHttpAgency.tmp_httpUrl = tmp_httpUrl;
		if (mFTRetrofit!=null){
			mFTRetrofit.setBaseUrl(tmp_httpUrl);
		}
	}


	private static FORSDKServiceApi api;
	private static FTRetrofit mFTRetrofit;
	private static FORHttpAgency mForSdkHttpAgency;
	public static HttpResponseHandler mHttpResponseHandler;
	private FORHttpAgency(){}

	public static synchronized FORHttpAgency getInstance(){
		// Before init, an unconfigured instance is returned and not cached; its methods stop at
		// the isInit check.
		if (!ApplicationContext.isInit){
			LogUtil.print("FORSdk not init.");
			return new FORHttpAgency();
		}

		if (mForSdkHttpAgency==null){
			mForSdkHttpAgency=new FORHttpAgency();
			DataProcessThread responseThread=new DataProcessThread("FORSDKResponseHandleThread");
			responseThread.start();
			mHttpResponseHandler=new HttpResponseHandler(responseThread.getLooper());
			try {
				String tmp_url=httpUrl;
				if (ApplicationContext.isDebug){
					//默认debug地址
					if (!TextUtils.isEmpty(tmp_httpUrl)){
						tmp_url=tmp_httpUrl;
					}
				}
				// Unlike the event agency this client carries all four common groups, and the
				// api's RemoveParams strips them per call.
				mFTRetrofit = FTRetrofit.getConnection(tmp_url)
					.setConnectTimeoutMills(10000)
					.setHttpType(HTTPType.POST)
					.setMD5(false)
					.setMd5Key(ApplicationContext.appKey)
					.addCommonparams("geo", FTGeoParams.getInstance(ApplicationContext.appContext))
					.addCommonparams("device", FTDeviceParams.getInstance(ApplicationContext.appContext))
					.addCommonparams("app",FTAppParams.getInstance(ApplicationContext.appContext))
					.addCommonparams("ext",FTExtParams.getInstance(ApplicationContext.appContext))
					.setmResponseHandler(mHttpResponseHandler)
					.setmAspectResponse(null);

			api= mFTRetrofit.createService(FORSDKServiceApi.class, true, "forsdk", ApplicationContext.mActivity);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		// Runs on every call after init; if the client failed to build there is no URL to show, and
		// the requests then return through their api null check.
		if (mFTRetrofit!=null){
			LogUtil.sendMessageReceiver("广告请求接口: "+mForSdkHttpAgency.getHttpUrl());
		}

		return mForSdkHttpAgency;
	}

	/**
	 * Both this and getHttpUrl need the client that getInstance builds after init.
	 */
	public void setHttpUrl(String httpUrl) {
		mFTRetrofit.setBaseUrl(httpUrl);
	}
	public String getHttpUrl(){
		return mFTRetrofit.getHttpUrl();
	}

	public void init(ArrayList<String> platforms){

		if (!ApplicationContext.isInit || api==null){
			LogUtil.print("FORSdk not init.");
			return;
		}

		try {
			JSONArray jsonArray=new JSONArray(platforms);
			// Logging has its own JSONException catch, so a failure building the log text still
			// lets the request go out.
			try {
				JSONObject deviceJson = new JSONObject(FTDeviceParams.getInstance(ApplicationContext.mActivity).getParams());
				JSONObject extJson= new JSONObject(FTExtParams.getInstance(ApplicationContext.mActivity).getParams());
				LogUtil.sendMessageReceiver("初始化"+"\nappKey: "+ApplicationContext.appKey+"\nver: "+"0"+"\n渠道: "+jsonArray+"\n" +
						"device:"+deviceJson.toString(4)+"\n" +
						"ext:"+extJson.toString(4));
			}catch (JSONException e){
				e.printStackTrace();
			}
			// Version is sent as the fixed string "0"; the response comes back tagged INIT.
			api.init(ApplicationContext.appKey,"0",jsonArray,ResponseHandleTag.INIT);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	public void getConfig(String[] adspaces,ArrayList<String> platforms){
		if (!ApplicationContext.isInit || api==null){
			LogUtil.print("FORSdk not init.");
			return;
		}

		// A null or empty ad-space list sends nothing.
		if (adspaces==null || adspaces.length<1){
			return;
		}
		try {
			JSONObject jsonObject=null;
			ArrayList<JSONObject> dataList=new ArrayList<>();
			// Wraps each id in an object, so {"a","b"} becomes [{"id":"a"},{"id":"b"}].
			for (String adspace:adspaces){
				jsonObject=new JSONObject();
				jsonObject.put("id",adspace);
				dataList.add(jsonObject);
			}
			JSONArray jsonArray=new JSONArray(dataList);
			JSONArray jsonArray_platform=new JSONArray(platforms);
			try {
				JSONObject extJson= new JSONObject(FTExtParams.getInstance(ApplicationContext.mActivity).getParams());

				LogUtil.sendMessageReceiver("请求配置"+"\nappKey: "+ApplicationContext.appKey+"\nver: "+"0"+"\n广告位: "+jsonArray+"\n渠道: "+jsonArray_platform+"\n用户分层: "+extJson.toString(4));
			}catch (JSONException e){
				e.printStackTrace();
			}
			// Tagged LOAD, so the response handler treats the reply as ad configuration.
			api.getAdConfig(ApplicationContext.appKey,"0",jsonArray,jsonArray_platform,ResponseHandleTag.LOAD);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void getAdByPlatforms(ArrayList<String> platforms, FTHttpCallBack ftHttpCallBack){
		if (!ApplicationContext.isInit || api==null){
			LogUtil.print("FORSdk not init.");
			return;
		}

		try {
			JSONArray jsonArray_platforms=new JSONArray(platforms);
			try {
				LogUtil.sendMessageReceiver("获取所有广告位"+"\nkey: "+ApplicationContext.appKey+"\napp_id: "+ApplicationContext.appKey+"\n渠道: "+jsonArray_platforms);
			}catch (Exception e){
				e.printStackTrace();
			}
			// The app key fills both key and app_id, and the result goes to the given callback,
			// not to the response handler.
			api.getAdByPlatforms(ApplicationContext.appKey, ApplicationContext.appKey, jsonArray_platforms, ftHttpCallBack);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
