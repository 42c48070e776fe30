/*
 * Runnable that sends one JSON body using an FTRetrofit's settings, building a fresh
 * FTHttpConnection each time it runs. The caller's callback is passed as the outer callback and
 * the aspect callback as the inner one.
 */
package com.peldevo.www.http.base;

import com.welvimex.www.http.base.FTHttpCallBack;

import org.json.JSONObject;

public class FTHttpPostThread implements Runnable {

    private FTRetrofit mFTRetrofit;
    private JSONObject paramsJson;
    private FTHttpCallBack mFTHttpCallBack;

    private FTHttpCallBack mAspectResponse;

    private String tag;

    public FTHttpPostThread(FTRetrofit mFTRetrofit, JSONObject paramsJson, FTHttpCallBack mFTHttpCallBack, FTHttpCallBack mAspectResponse, String tag) {
        this.mFTRetrofit = mFTRetrofit;
        this.paramsJson = paramsJson;
        this.mFTHttpCallBack = mFTHttpCallBack;
        this.mAspectResponse = mAspectResponse;
        this.tag = tag;
    }

    /**
     * Takes the aspect callback from the FTRetrofit as it is when this constructor runs, not when
     * the request is sent.
     */
    public FTHttpPostThread(FTRetrofit mFTRetrofit, JSONObject paramsJson, FTHttpCallBack mFTHttpCallBack, String tag) {
        this.mFTRetrofit = mFTRetrofit;
        this.paramsJson = paramsJson;
        this.mFTHttpCallBack = mFTHttpCallBack;
      this.mAspectResponse = mFTRetrofit.getmAspectResponse();
        this.tag = tag;
    }

    @Override
    public void run() {
        // Settings and the header map are read from mFTRetrofit at run time, so a header provider
        // that stamps the time reflects when the task runs. Filters are applied later, inside
        // request.
        FTHttpConnection.getConnection(mFTRetrofit.getBaseUrl(), this.tag).setConnectTimeoutMills(mFTRetrofit.getConTimeoutMills()).setHttpHeader(mFTRetrofit.getHttpHeader().getHeader()).setReadTimeoutMills(mFTRetrofit.getReadTimeoutMills()).setHttpType(mFTRetrofit.getHttpType()).setRequestFilters(mFTRetrofit.getRequestFilters()).setLogParams(mFTRetrofit.isLog(), mFTRetrofit.getLogTag()).setTryCount(mFTRetrofit.getTryCount()).request(paramsJson, this.mFTHttpCallBack, this.mAspectResponse);
    }

    public FTRetrofit getmFTRetrofit() {
        return mFTRetrofit;
    }

    /**
     * A change takes effect only for a run that starts after the call.
     */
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
