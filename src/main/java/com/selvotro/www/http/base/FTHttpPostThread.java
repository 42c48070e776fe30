/*
 * A Runnable that sends a JSON body to an FTRetrofit's URL on whichever thread runs it. The
 * constructors copy the URL and choose where results go: a callback with an explicit aspect
 * callback, a callback with the FTRetrofit's aspect callback, or a Handler with the FTRetrofit's
 * aspect callback. run() builds a new URL-bound FTHttpConnection on each call and applies the
 * FTRetrofit's timeouts and method before sending.
 */
package com.selvotro.www.http.base;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 提供接口集合的多线程请求
 */
public class FTHttpPostThread  implements Runnable{
    private FTRetrofit mFTRetrofit;
    private JSONObject paramsJson;
    private FTHttpCallBack mFTHttpCallBack;
    private FTHttpCallBack mAspectResponse;
    private String tag;
    private Handler mHandler;
    private int handleTag;
    /**
     * Copied from mFTRetrofit at construction and again by setmFTRetrofit, so it follows the most
     * recently set FTRetrofit.
     */
    private String httpUrl;
    public FTHttpPostThread(FTRetrofit mFTRetrofit, JSONObject paramsJson, FTHttpCallBack mFTHttpCallBack, FTHttpCallBack mAspectResponse, String tag){
        this.mFTRetrofit=mFTRetrofit;
        this.httpUrl=mFTRetrofit.getHttpUrl();
        this.paramsJson=paramsJson;
        this.mFTHttpCallBack=mFTHttpCallBack;
        this.mAspectResponse=mAspectResponse;
        this.tag=tag;
    }

    public FTHttpPostThread(FTRetrofit mFTRetrofit, JSONObject paramsJson, FTHttpCallBack mFTHttpCallBack, String tag){
        this.mFTRetrofit=mFTRetrofit;
        this.httpUrl=mFTRetrofit.getHttpUrl();
        this.paramsJson=paramsJson;
        this.mFTHttpCallBack=mFTHttpCallBack;
        this.mAspectResponse=mFTRetrofit.getmAspectResponse();
        this.tag=tag;
    }

    public FTHttpPostThread(FTRetrofit mFTRetrofit, JSONObject paramsJson, Handler mHandler, int handleTag){
        this.mFTRetrofit=mFTRetrofit;
        this.httpUrl=mFTRetrofit.getHttpUrl();
        this.paramsJson=paramsJson;
        this.mHandler=mHandler;
        this.mAspectResponse=mFTRetrofit.getmAspectResponse();
        this.handleTag=handleTag;
    }



    @Override
    public void run() {
        // mHandler is null and handleTag is 0 unless the Handler constructor was used, in which
        // case mFTHttpCallBack is null. tag is never passed along, so the connection's own tag
        // stays null.
        FTHttpConnection.getConnection(httpUrl,mHandler,handleTag)
                .setConnectTimeoutMills(mFTRetrofit.getConTimeoutMills())
                .setReadTimeoutMills(mFTRetrofit.getReadTimeoutMills())
                .setHttpType(mFTRetrofit.getHttpType())
                .setLogParams(mFTRetrofit.isLog(), mFTRetrofit.getLogTag())
                .setTryCount(mFTRetrofit.getTryCount())
                .request(paramsJson, mFTHttpCallBack, mAspectResponse);
    }

    public FTRetrofit getmFTRetrofit() {
        return mFTRetrofit;
    }

    /**
     * Also refreshes httpUrl, but keeps the aspect callback taken from the previous FTRetrofit.
     */
    public void setmFTRetrofit(FTRetrofit mFTRetrofit) {
        this.mFTRetrofit = mFTRetrofit;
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
