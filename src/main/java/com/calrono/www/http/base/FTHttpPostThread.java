/*
 * Carries one prepared request body, its target URL and its delivery targets, and when run on a
 * worker thread hands them to FTHttpConnection. The timeouts, HTTP method, logging and retry count
 * are read from the FTRetrofit it was built from. The URL is copied from FTRetrofit.getHttpUrl()
 * at construction, so a later change to that object's path does not redirect this request; only
 * setmFTRetrofit refreshes it. The constructors differ in which result targets they fill (a
 * callback and tag, a Handler and numeric handle tag, or both), and fields left out stay null or
 * zero.
 */
package com.calrono.www.http.base;

import android.os.Handler;

import org.json.JSONObject;

public class FTHttpPostThread implements Runnable {

    private FTRetrofit mFTRetrofit;

    private JSONObject paramsJson;

    private FTHttpCallBack mFTHttpCallBack;

    /**
     * Second callback passed to request next to mFTHttpCallBack; unless given explicitly it is
     * taken from the FTRetrofit's configured value.
     */
    private FTHttpCallBack mAspectResponse;

    private Handler mHandler;

    private String tag;

    private int handleTag;

    /**
     * Snapshot of the full URL taken when this object is created, not when it runs.
     */
    private String httpUrl;

    public FTHttpPostThread(FTRetrofit mFTRetrofit,
                            JSONObject paramsJson, FTHttpCallBack mFTHttpCallBack,
                            FTHttpCallBack mAspectResponse, String tag
    ) {
        this.mFTRetrofit = mFTRetrofit;
        // Reading the URL here matters because FTServiceInvocation sets the per-call path on the
        // shared FTRetrofit just before constructing this object.
        this.httpUrl = mFTRetrofit.getHttpUrl();
        this.paramsJson = paramsJson;
        this.mFTHttpCallBack = mFTHttpCallBack;
        this.mAspectResponse = mAspectResponse;
        this.tag = tag;
    }

    public FTHttpPostThread(FTRetrofit mFTRetrofit,
                            JSONObject paramsJson, FTHttpCallBack mFTHttpCallBack,
                            String tag
    ) {
        this.mFTRetrofit = mFTRetrofit;
        this.httpUrl = mFTRetrofit.getHttpUrl();
        this.paramsJson = paramsJson;
        this.mFTHttpCallBack = mFTHttpCallBack;
        this.mAspectResponse = mFTRetrofit.getmAspectResponse();
        this.tag = tag;
    }

    public FTHttpPostThread(FTRetrofit mFTRetrofit,
                            JSONObject paramsJson,
                            Handler mHandler,
                            int handleTag
    ) {
        this.mFTRetrofit = mFTRetrofit;
        this.httpUrl = mFTRetrofit.getHttpUrl();
        this.paramsJson = paramsJson;
        this.mHandler = mHandler;
        this.mAspectResponse = mFTRetrofit.getmAspectResponse();
        this.handleTag = handleTag;
    }

    public FTHttpPostThread(
            FTRetrofit mFTRetrofit,
            JSONObject paramsJson,
            Handler mHandler, String tag, int handleTag, FTHttpCallBack mFTHttpCallBack
    ) {
        this.mFTRetrofit = mFTRetrofit;
        this.httpUrl = mFTRetrofit.getHttpUrl();
        this.paramsJson = paramsJson;
        this.mHandler = mHandler;
        this.mAspectResponse = mFTRetrofit.getmAspectResponse();
        this.mFTHttpCallBack = mFTHttpCallBack;
        this.handleTag = handleTag;
        this.tag = tag;
    }

    @Override
    public void run() {
        // Timeouts, type, logging and retry count are read here at run time, so they reflect the
        // shared FTRetrofit's values when the pool executes the task, unlike the URL.
        FTHttpConnection.getConnection(httpUrl, mHandler, handleTag, tag)
                .setConnectTimeoutMills(mFTRetrofit.getConTimeoutMills()).
                setReadTimeoutMills(mFTRetrofit.getReadTimeoutMills()).
                setHttpType(mFTRetrofit.getHttpType()).setLogParams(mFTRetrofit.isLog(), mFTRetrofit.getLogTag())
                .setTryCount(mFTRetrofit.getTryCount())
                .request(paramsJson, mFTHttpCallBack, mAspectResponse);
    }


    public FTRetrofit getmFTRetrofit() {
        return mFTRetrofit;
    }

    public void setmFTRetrofit(FTRetrofit mFTRetrofit) {
        this.mFTRetrofit = mFTRetrofit;
        // Keeps httpUrl in step with the new FTRetrofit; without this the old URL would still be
        // used.
        this.httpUrl = mFTRetrofit.getHttpUrl();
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
