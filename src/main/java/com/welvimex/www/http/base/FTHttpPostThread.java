package com.welvimex.www.http.base;

import java.util.Map;

import org.json.JSONObject;

/**
 * Runs one POST of paramsJson using the settings held by mFTRetrofit. Both callbacks run on the
 * worker thread.
 */
public class FTHttpPostThread implements Runnable{

	private FTRetrofit mFTRetrofit;
	private JSONObject paramsJson;
	private FTHttpCallBack mFTHttpCallBack;
	//增加了切点方法
	private FTHttpCallBack mAspectResponse;
	
	//增加了识别request的tag
	private String tag;
	// The URL and headers as they were when the request was made; the FTRetrofit is shared.
	private String httpUrl;
	private Map<String, String> header;
	
	public FTHttpPostThread(FTRetrofit mRetrofit, JSONObject paramsJson, FTHttpCallBack mFTHttpCallBack, FTHttpCallBack mAspectResponse, String tag) {
		this.mFTRetrofit = mRetrofit;
		this.httpUrl = mRetrofit.getHttpUrl();
		this.header = mRetrofit.getHeader();
		this.paramsJson = paramsJson;
		this.mFTHttpCallBack = mFTHttpCallBack;
		this.mAspectResponse = mAspectResponse;
		this.tag = tag;
	}
	
	/**
	 * Takes the aspect callback from the FTRetrofit at construction time, as it does the URL and
	 * headers. A later setmAspectResponse on FTRetrofit does not reach this instance.
	 */
	public FTHttpPostThread(FTRetrofit mRetrofit, JSONObject paramsJson, FTHttpCallBack mFTHttpCallBack, String tag) {
		this.mFTRetrofit = mRetrofit;
		this.httpUrl = mRetrofit.getHttpUrl();
		this.header = mRetrofit.getHeader();
		this.paramsJson = paramsJson;
		this.mFTHttpCallBack = mFTHttpCallBack;
		this.mAspectResponse = this.mFTRetrofit.getmAspectResponse();
		this.tag = tag;
	}
	
	@Override
	public void run() {
		// The HTTP method is set after the constructor's default of POST, so setHttpType overrides
		// it. The headers taken from getHeader are applied before request() connects.
		FTHttpConnection
				.getConnection(httpUrl,tag)
				.setConnectTimeoutMills(mFTRetrofit.getConTimeoutMills())
				.setHttpHeader(header)
				.setReadTimeoutMills(mFTRetrofit.getReadTimeoutMills())
				.setHttpType(mFTRetrofit.getHttpType())
				.setLogParams(mFTRetrofit.isLog(), mFTRetrofit.getLogTag())
				.setTryCount(mFTRetrofit.getTryCount())
				.request(paramsJson,mFTHttpCallBack,mAspectResponse);
	}
	
	public FTRetrofit getmFTRetrofit() {
		return mFTRetrofit;
	}

	public void setmFTRetrofit(FTRetrofit mFTRetrofit) {
		this.mFTRetrofit = mFTRetrofit;
	}

	public JSONObject getParamsJson() {
		return paramsJson;
	}
	
	public void setParamsJson(JSONObject paramsJson) {
		this.paramsJson = paramsJson;
	}

	public FTHttpCallBack getmFTHttpCallBack() {
		return mFTHttpCallBack;
	}

	public void setmFTHttpCallBack(FTHttpCallBack mFTHttpCallBack) {
		this.mFTHttpCallBack = mFTHttpCallBack;
	}

	public FTHttpCallBack getmAspectResponse() {
		return mAspectResponse;
	}

	public void setmAspectResponse(FTHttpCallBack mAspectResponse) {
		this.mAspectResponse = mAspectResponse;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
