/*
 * Uploads batches of log records to the collector host through one client built on the first
 * getInstance call after the SDK is initialized. getInstance starts its own response handler
 * thread, then builds the client. FTLogCommParams is added as unnamed common parameters and
 * FTLogDeviceParams under device, and the api proxy is created from the client. log2Server turns
 * each LogExt into one JSON object and posts the whole batch as exts in one request.
 */
package com.calrono.www.http;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.base.FTRetrofit;
import com.calrono.www.http.base.HTTPType;
import com.calrono.www.logical.DataProcessThread;
import com.calrono.www.logical.HttpResponseHandler;
import com.calrono.www.utils.LogUtil;
import com.selvotro.www.http.LogExt;

import java.util.ArrayList;

import org.json.JSONArray;

/** 尽量单例
 * 
 */
public class FORLogHttpAgency {

	public static  String httpUrl ="https://collector.adsdk.example";
	public static  String httpUrl_debug ="https://collector.adsdk.example";

	private static FORSDKServiceApi api;
	private static FTRetrofit mFTRetrofit;
	private static FORLogHttpAgency mForSdkHttpAgency;
	public static HttpResponseHandler mHttpResponseHandler;

	//临时域名地址
	private static String tmp_httpUrl;
	public static String getTmp_httpUrl() {
		return tmp_httpUrl;
	}

	/**
	 * Applies to the live client at once; otherwise it is read only in debug when getInstance
	 * builds the client.
	 */
	public static void setTmp_httpUrl(String tmp_httpUrl) {
		FORLogHttpAgency.tmp_httpUrl = tmp_httpUrl;
		if (mFTRetrofit!=null){
			mFTRetrofit.setBaseUrl(tmp_httpUrl);
		}
	}


	private FORLogHttpAgency(){}

	public static synchronized FORLogHttpAgency getInstance(){
		if (!ApplicationContext.isInit){
			LogUtil.print("FORSdk not init.");
			// Before init, an unconfigured instance is returned and not cached, so log2Server
			// stops at the isInit check.
			return new FORLogHttpAgency();
		}

		if (mForSdkHttpAgency==null){
			mForSdkHttpAgency=new FORLogHttpAgency();
			DataProcessThread logThread=new DataProcessThread("FORSDKResponseHandleThread");
			logThread.start();
			mHttpResponseHandler=new HttpResponseHandler(logThread.getLooper());
			try {
				String tmp_url=httpUrl;
				// In debug the debug host replaces httpUrl, and a non-empty temporary host
				// overrides both.
				if (ApplicationContext.isDebug){
					//默认debug地址
					tmp_url=httpUrl_debug;
					if (!TextUtils.isEmpty(tmp_httpUrl)){
						tmp_url=tmp_httpUrl;
					}
				}
				mFTRetrofit = FTRetrofit.getConnection(tmp_url)
					.setConnectTimeoutMills(10000)
					.setHttpType(HTTPType.POST)
					.setMD5(false)
					.addCommonparams(FTLogCommParams.getInstance(ApplicationContext.appContext))
					.addCommonparams("device", FTLogDeviceParams.getInstance(ApplicationContext.appContext))
					.setmResponseHandler(mHttpResponseHandler)
					.setmAspectResponse(null);

				// Built with the single-argument createService, unlike the other two agencies.
				api= mFTRetrofit.createService(FORSDKServiceApi.class);

				LogUtil.sendMessageReceiver("log上报接口: "+mFTRetrofit.getHttpUrl());
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return mForSdkHttpAgency;
	}

	public void log2Server(ArrayList<LogExt> list){
		if (!ApplicationContext.isInit || api==null){
			LogUtil.print("FORSdk not init.");
            return;
		}

		try {
			// A null or empty batch sends nothing.
			if (list==null|| list.size()<1){
				return;
			}

			JSONArray jsonArray=new JSONArray();
			// Each record becomes one array element, in list order.
			for (LogExt logExt:list){
				jsonArray.put(logExt.getJSONObject());
			}

			api.log2Server(jsonArray,3323);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	public void setHttpUrl(String httpUrl) {
		mFTRetrofit.setBaseUrl(httpUrl);
	}
	public String getHttpUrl(){
		return mFTRetrofit.getHttpUrl();
	}

}
