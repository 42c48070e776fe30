/*
 * A Runnable that GETs urlPath on whichever thread runs it, using a new FTHttpConnection with no
 * URL; only the connection HttpURLConnectionGet opens from the path is used, and the callback can
 * be swapped until run.
 */
package com.selvotro.www.http.base;

/**
 * HttpGET请求线程
 */
public class FTHttpGetThread  implements Runnable{
    private String urlPath;
    private FTHttpCallBack mFTHttpCallBack;

    public FTHttpGetThread(String urlPath,FTHttpCallBack mFTHttpCallBack){
        this.urlPath=urlPath;
        this.mFTHttpCallBack=mFTHttpCallBack;
    }
    @Override
    public void run() {
        FTHttpConnection.getConnection().HttpURLConnectionGet(urlPath,mFTHttpCallBack);
    }

    public FTHttpCallBack getmFTHttpCallBack() {
        return mFTHttpCallBack;
    }

    public void setmFTHttpCallBack(FTHttpCallBack mFTHttpCallBack) {
        this.mFTHttpCallBack = mFTHttpCallBack;
    }
}
