/*
 * A Runnable that downloads urlPath on whichever thread runs it, using a new FTHttpConnection with
 * no URL, and reports to the callback; the callback can be replaced any time before run.
 */
package com.selvotro.www.http.base;

public class FTHttpDownloadThread implements Runnable{
    private String urlPath;
    private FTHttpCallBack mFTHttpCallBack;

    public FTHttpDownloadThread(String urlPath,FTHttpCallBack mFTHttpCallBack){
        this.urlPath=urlPath;
        this.mFTHttpCallBack=mFTHttpCallBack;
    }
    @Override
    public void run() {
        FTHttpConnection.getConnection().downLoadFromUrl(urlPath,mFTHttpCallBack);
    }

    public FTHttpCallBack getmFTHttpCallBack() {
        return mFTHttpCallBack;
    }

    public void setmFTHttpCallBack(FTHttpCallBack mFTHttpCallBack) {
        this.mFTHttpCallBack = mFTHttpCallBack;
    }
}
