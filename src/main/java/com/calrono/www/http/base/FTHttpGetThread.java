/*
 * Runnable that sends a GET to urlPath with Apache HttpClient on the thread that runs it and logs
 * the reply's status code and reason phrase.
 */
package com.calrono.www.http.base;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class FTHttpGetThread implements Runnable {
	
	private String urlPath; 
	private FTHttpCallBack mFTHttpCallBack;
	public FTHttpGetThread(String urlPath,FTHttpCallBack mFTHttpCallBack) {
		this.urlPath = urlPath;
		this.mFTHttpCallBack = mFTHttpCallBack;
	}

	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// 20-second limits both for connecting and for waiting on socket data; a timeout
			// throws and is only printed.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),20000);
			HttpResponse httpResponse = httpClient.execute(new HttpGet(urlPath));
			LogUtil.print("code="+httpResponse.getStatusLine().getStatusCode());
			LogUtil.print("ReasonPhrase="+httpResponse.getStatusLine().getReasonPhrase());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting the connection manager down in finally releases this client's connections
			// whether the request succeeded or not, since each run builds its own client.
			httpClient.getConnectionManager().shutdown();
		}
	}

	public FTHttpCallBack getmFTHttpCallBack() {
		return mFTHttpCallBack;
	}

	public void setmFTHttpCallBack(FTHttpCallBack mFTHttpCallBack) {
		this.mFTHttpCallBack = mFTHttpCallBack;
	}
	
	

}
