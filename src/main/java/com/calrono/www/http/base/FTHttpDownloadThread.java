/*
 * Runs downLoadFromUrl for urlPath on whatever thread executes it, using a fresh no-URL
 * FTHttpConnection; the callback is read when run starts.
 */
package com.calrono.www.http.base;

public class FTHttpDownloadThread implements Runnable {
	
	private String urlPath; 
	private FTHttpCallBack mFTHttpCallBack;
	public FTHttpDownloadThread(String urlPath,FTHttpCallBack mFTHttpCallBack) {
		this.urlPath = urlPath;
		this.mFTHttpCallBack = mFTHttpCallBack;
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
