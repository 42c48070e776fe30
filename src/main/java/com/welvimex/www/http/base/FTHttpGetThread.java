/*
 * Runs the static GET in FTHttpConnection on whatever thread executes it, using the URL fixed at
 * construction.
 */
package com.welvimex.www.http.base;

public class FTHttpGetThread implements Runnable{

	private String urlPath;
	private FTHttpCallBack mFTHttpCallBack;
	
	public FTHttpGetThread(String urlPath, FTHttpCallBack mFTHttpCallBack) {
		this.urlPath = urlPath;
		this.mFTHttpCallBack = mFTHttpCallBack;
	}
	
	@Override
	public void run() {
		// The callback is read at run time, so setmFTHttpCallBack before run takes effect.
		FTHttpConnection.HttpURLConnectionGet(urlPath,mFTHttpCallBack);
	}
	
	public FTHttpCallBack getmFTHttpCallBack() {
		return mFTHttpCallBack;
	}

	public void setmFTHttpCallBack(FTHttpCallBack mFTHttpCallBack) {
		this.mFTHttpCallBack = mFTHttpCallBack;
	}

}
