/*
 * Sends ad tracking events (load, show, click) to the service host through one client built on the
 * first getInstance call after the SDK is initialized. getInstance starts a handler thread whose
 * looper backs the HttpResponseHandler. It then builds an FTRetrofit client that posts with a
 * 10-second connect timeout and a device common parameter, and creates the FORSDKServiceApi proxy.
 * Each send method checks isInit and the api, then looks the ad space up in ForAdPool for its
 * request and load ids. It posts with a ResponseHandleTag naming the response.
 */
package com.calrono.www.http;

import android.text.TextUtils;

import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.base.FTRetrofit;
import com.calrono.www.http.base.HTTPType;
import com.calrono.www.logical.DataProcessThread;
import com.calrono.www.logical.HttpResponseHandler;
import com.calrono.www.logical.ResponseHandleTag;
import com.calrono.www.utils.LogUtil;
import com.peldevo.www.utils.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** 尽量单例
 * 
 */
public class FOREventHttpAgency {

	public static  String httpUrl="https://service.adsdk.example";

	//临时域名地址
	private static String tmp_httpUrl;
	public static String getTmp_httpUrl() {
		return tmp_httpUrl;
	}

	/**
	 * Once the client exists, the base URL switches at once. Before that, the value is only read
	 * by getInstance, and only in debug.
	 */
	public static void setTmp_httpUrl(String tmp_httpUrl) {
		FOREventHttpAgency.tmp_httpUrl = tmp_httpUrl;
		if (mFTRetrofit!=null){
			mFTRetrofit.setBaseUrl(tmp_httpUrl);
		}
	}


	private static FORSDKServiceApi api;
	private static FTRetrofit mFTRetrofit;
	private static FOREventHttpAgency mForSdkHttpAgency;
	public static HttpResponseHandler mHttpResponseHandler;
	private FOREventHttpAgency(){}

	public static synchronized FOREventHttpAgency getInstance(){
		// Before init, an unconfigured instance is returned and not cached; its send methods stop
		// at the isInit check.
		if (!ApplicationContext.isInit){
			LogUtil.print("FORSdk not init.");
			return new FOREventHttpAgency();
		}

		if (mForSdkHttpAgency==null){
			mForSdkHttpAgency=new FOREventHttpAgency();
			// The handler runs on this dedicated looper thread, not on the caller's thread.
			DataProcessThread responseThread=new DataProcessThread("FORSDKResponseHandleThread");
			responseThread.start();
			mHttpResponseHandler=new HttpResponseHandler(responseThread.getLooper());
			try {
				String tmp_url=httpUrl;
				// Only debug builds take the temporary host, and only when it is non-empty;
				// otherwise httpUrl is used.
				if (ApplicationContext.isDebug){
					//默认debug地址
					if (!TextUtils.isEmpty(tmp_httpUrl)){
						tmp_url=tmp_httpUrl;
					}
				}
				mFTRetrofit = FTRetrofit.getConnection(tmp_url)
					.setConnectTimeoutMills(10000)
					.setHttpType(HTTPType.POST)
					.setMD5(false)
					.setMd5Key(ApplicationContext.appKey)
					.addCommonparams("device", FTDeviceParams.getInstance(ApplicationContext.appContext))
					.setmResponseHandler(mHttpResponseHandler)
					.setmAspectResponse(null);

			api= mFTRetrofit.createService(FORSDKServiceApi.class, true, "forsdk", ApplicationContext.mActivity);

				LogUtil.sendMessageReceiver("日志上报接口: "+mFTRetrofit.getHttpUrl());
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return mForSdkHttpAgency;
	}

	/**
	 * Requires getInstance to have built the client after init.
	 */
	public void setHttpUrl(String httpUrl) {
		mFTRetrofit.setBaseUrl(httpUrl);
	}

	public void sendEvent_load(String id,List<PlatformAdSpace> platforms){

		if (!ApplicationContext.isInit || api==null){
			LogUtil.print("FORSdk not init.");
			return;
		}

		// Any exception from here on is caught below and the event is not sent.
		try {
			if (platforms==null || platforms.isEmpty()){
				return;
			}

			String loadId = ForAdPool.getInstance().getAdSpaceById(id).getLoadId();

			//过滤出本次加载中已执行的平台广告位
			ArrayList<PlatformAdSpace> unSendList = new ArrayList<>();
			// Keeps platforms that have an exec flag and belong to this load. For example, with
			// loadId "L2", a platform still carrying "L1" from an earlier load is dropped.
			for (PlatformAdSpace platformAdSpace:platforms){
				if (!TextUtils.isEmpty(platformAdSpace.getExec_flag()) && !TextUtils.isEmpty(platformAdSpace.getLoadId()) && platformAdSpace.getLoadId().equals(loadId)){
					unSendList.add(platformAdSpace);
				}
			}
			if (unSendList.isEmpty()){
				LogUtil.sendMessageReceiver("没有需要请求的广告位，无需上报 load aciton.");
				return;
			}

			// Serializes the kept platforms with Gson, then reparses the text into the JSONArray
			// type the api takes.
			String platformAd= new Gson().toJson(unSendList);
			JSONArray jsonArray=new JSONArray(platformAd);
			LogUtil.sendMessageReceiver("数据上报\nAction: 9 load\nUUID: "+loadId+"\n广告位: "+id);
			// Action "9" marks a load; the request uuid goes as id and the load id as bid.
			api.sendEvent_load(ForAdPool.getInstance().getAdSpaceById(id).getRequestUuid(), ForAdPool.getInstance().getAdSpaceById(id).getLoadId(),"9",ApplicationContext.appKey,Util.getVersionName(ApplicationContext.appContext),id,jsonArray, ResponseHandleTag.SEND_EVENT_LOAD);
		}catch (Exception e){
			e.printStackTrace();
		}

	}


	public void sendEvent_show(String id, PlatformAdSpace platformAd){
		if (!ApplicationContext.isInit|| api==null){
			LogUtil.print("FORSdk not init.");
			return;
		}
		try{

			// Action "3"; bid here is the platform's own load id, not the pool's.
			LogUtil.sendMessageReceiver("数据上报\nAction: 3 show\nUUID: "+platformAd.getLoadId()+"\n广告位: "+id+"\n渠道: "+platformAd.getPlatform()+"\n渠道广告位: "+platformAd.getPos_id());
			//上报
			api.sendEvent_show(ForAdPool.getInstance().getAdSpaceById(id).getRequestUuid(),platformAd.getLoadId(),"3",ApplicationContext.appKey,Util.getVersionName(ApplicationContext.appContext),id,platformAd.getId(),platformAd.getPos_id(),ResponseHandleTag.SEND_EVENT_SHOW);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void sendEvent_click(String id,PlatformAdSpace platformAd){
		if (!ApplicationContext.isInit || api==null){
			LogUtil.print("FORSdk not init.");
			return;
		}
		try{
			LogUtil.sendMessageReceiver("数据上报\nAction : 4 click\nUUID: "+platformAd.getLoadId()+"\n广告位: "+id+"\n渠道:"+platformAd.getPlatform()+"\n渠道广告位:"+platformAd.getPos_id());

			// Action "4", with the same fields as show.
			api.sendEvent_click(ForAdPool.getInstance().getAdSpaceById(id).getRequestUuid(),platformAd.getLoadId(),"4",ApplicationContext.appKey,Util.getVersionName(ApplicationContext.appContext),id,platformAd.getId(),platformAd.getPos_id(),ResponseHandleTag.SEND_EVENT_CLICK);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
