/*
 * Sends HTTP requests through HttpURLConnection and hands each result, wrapped in an FTResponse,
 * to callbacks and, when one is set, to a Handler as a Message whose what is handleTag. An
 * instance built with a URL opens a POST connection at creation; the setters configure it, then
 * one request overload writes a body, reads the reply and disconnects, so each such instance
 * serves one request. HttpURLConnectionGet and downLoadFromUrl open their own connections, so they
 * also work on the no-URL instance. Local failures are reported with code -101 and the exception
 * message under "msg".
 */
package com.calrono.www.http.base;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.TLSSocketFactory;
import com.selvotro.www.http.base.FTResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class FTHttpConnection {
	
	private SSLSocketFactory socketFactory;
	
	/**
	 * When true, request(byte[]) reports 502 to the timeout callback in place of the real status;
	 * the response object still holds the real code.
	 */
	public static boolean debugMiss = false;
	
	private static String TAG = "FThttpConnection";

	/**
	 * Copied into every FTResponse this instance builds.
	 */
	private String tag;
	private Handler mHandler;
	private int handleTag;

	
	private HttpURLConnection urlConn;
	private FTHttpConnection(){
		// setDefaultSSLSocketFactory is static, so this replaces the process-wide default for
		// HTTPS connections created afterwards, including the one the URL constructors open next.
		HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
	}
	private FTHttpConnection(String urlname){

		this();
		try {
			LogUtil.i(TAG, "HttpUrl = " + urlname);
			URL url = new URL(urlname);
		    URLConnection urlConnection= url.openConnection();
			if(urlConnection instanceof HttpsURLConnection){
				urlConn=(HttpsURLConnection) urlConnection;
				((HttpsURLConnection) urlConn).setDefaultSSLSocketFactory(new TLSSocketFactory());
			}else{
				urlConn=(HttpURLConnection) urlConnection;
			}
			// POST with output enabled; request(byte[]) writes the body later.
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod("POST");
			urlConn.setInstanceFollowRedirects(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private FTHttpConnection(String urlname, String tag) {
		this(urlname);
		this.tag = tag;
	}

	private FTHttpConnection(String urlname, Handler mHandler, int handleTag,String tag) {
		this(urlname);
		this.mHandler = mHandler;
		this.handleTag = handleTag;
		this.tag = tag;
	}

	public void HttpURLConnectionGet(String urlPath,FTHttpCallBack mFTHttpCallBack){
		LogUtil.i(TAG, "urlPath="+urlPath);
		// This local connection hides the urlConn field, so a GET leaves the instance's own
		// connection untouched.
		HttpURLConnection urlConn=null;
		FTRequest requestHead = null;
		Map<String, List<String>> headerFields = null;
		try {
			URL url = new URL(urlPath);
			URLConnection urlConnection= url.openConnection();
			if(urlConnection instanceof HttpsURLConnection){
				urlConn=(HttpsURLConnection) urlConnection;
				((HttpsURLConnection) urlConn).setDefaultSSLSocketFactory(new TLSSocketFactory());
			}else{
				urlConn=(HttpURLConnection) urlConnection;
			}

			// Request headers are read before connect(), because HttpURLConnection throws
			// IllegalStateException from getRequestProperties once connected.
			headerFields = collectionsMap2HashMap(urlConn.getRequestProperties());


			urlConn.setConnectTimeout(10*1000); //10s
			urlConn.setReadTimeout(10*1000);
			urlConn.setRequestMethod("GET");
			urlConn.connect();
			requestHead = new FTRequest(headerFields,new String(urlPath));
			int code = urlConn.getResponseCode();
			LogUtil.i(TAG, "code="+code);
			String resultStr = "";
			if(code==200){
				InputStream content = urlConn.getInputStream();
				resultStr = streamToString(content);
			}else if(code==302||code==301){
				String location = urlConn.getHeaderField("location");
				HttpURLConnectionGet(location, mFTHttpCallBack);
				return;
			}else{
				resultStr = new JSONObject().put("msg", "get failed").toString();
			}

			Map<String, List<String>> headResponse = collectionsMap2HashMap(urlConn.getHeaderFields());
			FTResponse response;
			// A body that isn't a JSON object is wrapped instead; e.g. a body of hello becomes
			// {"body":"hello"}.
			try {
				response= new FTResponse(code,headResponse , new JSONObject(resultStr),tag);
			} catch (JSONException e1) {
				response= new FTResponse(code,headResponse , new JSONObject().put("body", resultStr),tag);
			}
			if (mFTHttpCallBack != null) {
				// The callback receives a null tag here, while the response itself carries the
				// instance tag.
				mFTHttpCallBack.onResponse(urlConn.getResponseCode(), requestHead, response, null);
			}
			if (mHandler != null) {
				Message msg = Message.obtain();
				msg.what = handleTag;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 做一个假的response
			try {
				if (mFTHttpCallBack != null) {
					// Any failure, from a bad URL to a timeout, is reported as code -101 with the
					// request headers collected so far.
					mFTHttpCallBack.onResponse(-101, requestHead, new FTResponse(-101, headerFields, new JSONObject().put("msg", e.getMessage()),tag),tag);
				}
				if (mHandler != null) {
					Message msg = Message.obtain();
					msg.what = handleTag;
					msg.obj = new FTResponse(-101, headerFields, new JSONObject().put("msg", e.getMessage()),tag);
					mHandler.sendMessage(msg);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		finally {
			if(urlConn!=null){
				urlConn.disconnect();
			}
		}
	}
	
	/**
	 * Builds key=value pairs joined by &, URL-encoding only the values as UTF-8; e.g. a key q with
	 * value "a b" gives q=a+b. Pair order follows HashMap iteration, and a null value makes
	 * URLEncoder throw, which ends in requestFailed.
	 */
	public void request(HashMap<String, String> params, FTHttpCallBack mFTHttpCallBack, FTHttpCallBack timeOutCallback){
		try {
			StringBuilder strb = new StringBuilder();
			Iterator<String> iter = params.keySet().iterator();
			int i=0;
			while(iter.hasNext()){
				String key = iter.next();
				if(i>0){
					strb.append("&");
				}
				strb.append(String.format("%s=%s", key,URLEncoder.encode(params.get(key),"utf-8")));
				i++;
			}
			byte[] bs = strb.toString().getBytes("utf-8");
			this.urlConn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			request(bs, mFTHttpCallBack, timeOutCallback);
		} catch (Exception e) {
			e.printStackTrace();
			requestFailed(e, mFTHttpCallBack, timeOutCallback);
		}
	}
	
	/**
	 * Sends the JSON text as a UTF-8 body through request(byte[]).
	 */
	public void request(JSONObject jsonObject, FTHttpCallBack mFTHttpCallBack, FTHttpCallBack timeOutCallback){

		LogUtil.print(jsonObject.toString());
		try {
			byte[] bs = jsonObject.toString().getBytes("utf-8");
			this.urlConn.setRequestProperty("Content-Type", "application/json");
			request(bs, mFTHttpCallBack, timeOutCallback);
		} catch (Exception e) {
			e.printStackTrace();
			requestFailed(e, mFTHttpCallBack, timeOutCallback);
		}
	}

	/**
	 * Tells the callbacks and the handler of a request that failed before it was sent (a value that
	 * can't be encoded, a connection that could not be made) with the -101 of a local failure.
	 */
	private void requestFailed(Exception e, FTHttpCallBack mFTHttpCallBack, FTHttpCallBack timeOutCallback) {
		try {
			FTResponse responseError = new FTResponse(-101, null, new JSONObject().put("msg", e.getMessage()),tag);
			if (mFTHttpCallBack != null) {
				mFTHttpCallBack.onResponse(-101, null, responseError, tag);
			}
			if (timeOutCallback != null) {
				timeOutCallback.onResponse(-101, null, responseError, tag);
			}
			if (mHandler != null) {
				Message msg = Message.obtain();
				msg.what = handleTag;
				msg.obj = responseError;
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Writes the body on the connection opened by the constructor, reads the status and body, and
	 * reports to the timeout callback, then the main callback, then the Handler.
	 */
	private void request(byte[] bs, FTHttpCallBack mFTHttpCallBack,FTHttpCallBack timeOutCallback) {
		FTRequest requestHead = null;
		Map<String, List<String>> headerFields = null;
		try {
			

			// Snapshot taken before connect(), since request properties can't be read afterwards;
			// FTRequest records them with the body text.
			Map<String, List<String>> requestProperties = collectionsMap2HashMap(this.urlConn.getRequestProperties());
			requestHead = new FTRequest(requestProperties,new String(bs));
			
			this.urlConn.connect();
			DataOutputStream out = new DataOutputStream(this.urlConn.getOutputStream());
			out.write(bs);
			out.flush();
			out.close();
			int code = this.urlConn.getResponseCode();
			String resultStr = null;
            // Only a 200 reply has its body read; any other status gets a synthetic {"msg":"post
            // failed"} body.
            if(code==200){  //正常返回数据
				resultStr = streamToString(urlConn.getInputStream());
            }else{
            	resultStr = new JSONObject().put("msg", "post failed").toString();
            }

			if(TextUtils.isEmpty(resultStr)){
				// An empty body becomes {} so the JSONObject parse below succeeds; a 200 body that
				// isn't JSON throws and reaches the -101 path instead.
				resultStr="{}";
			}

			headerFields = collectionsMap2HashMap(this.urlConn.getHeaderFields());
			FTResponse response= new FTResponse(code, headerFields, new JSONObject(resultStr),tag);

			if(timeOutCallback!=null){

				if(debugMiss){
					timeOutCallback.onResponse(502, requestHead, response,tag);
				}else{
					timeOutCallback.onResponse(this.urlConn.getResponseCode(), requestHead, response,tag);
				}
			}
			if (mFTHttpCallBack != null) {
				mFTHttpCallBack.onResponse(this.urlConn.getResponseCode(), requestHead, response,tag);
			}
			if (mHandler != null) {
				
				Message msg = Message.obtain();
				msg.what = handleTag;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 做一个假的response
			try {
				FTResponse responseError = new FTResponse(-101, headerFields, new JSONObject().put("msg", e.getMessage()),tag);
				LogUtil.print(e.getMessage());
				if (mFTHttpCallBack != null) {
					mFTHttpCallBack.onResponse(-101, requestHead,responseError,tag);
				}
				if(timeOutCallback!=null){
					timeOutCallback.onResponse(-101, requestHead,responseError,tag);
				}
				if (mHandler != null) {
					Message msg = Message.obtain();
					msg.what = handleTag;
					msg.obj = responseError;
					mHandler.sendMessage(msg);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}finally {
			// Disconnects in every case, so the same instance can't send a second request.
			this.urlConn.disconnect();
		}
	}

	/**
	 * No URL is opened, so urlConn stays null; only HttpURLConnectionGet and downLoadFromUrl,
	 * which open their own connections, suit this instance.
	 */
	public static FTHttpConnection getConnection() {
		return new FTHttpConnection();
	}

	public static FTHttpConnection getConnection(String urlname) {
		return new FTHttpConnection(urlname, null);
	}

	public static FTHttpConnection getConnection(String urlname, String tag) {
		return new FTHttpConnection(urlname, tag);
	}

	public static FTHttpConnection getConnection(String urlname, Handler mHandler, int handleTag,String tag) {
		return new FTHttpConnection(urlname, mHandler, handleTag,tag);
	}

	/**
	 * Must be called before a request, because request(byte[]) connects and HttpURLConnection
	 * rejects new request properties after that.
	 */
	public FTHttpConnection setHttpHeader(Map<String, String> map) {
		
		for(Map.Entry<String, String> entry : map.entrySet()){
			this.urlConn.setRequestProperty(entry.getKey(),entry.getValue());
		}
		return this;
	}

	public FTHttpConnection setConnectTimeoutMills(int millisecond) {
		this.urlConn.setConnectTimeout(millisecond);
		return this;
	}

	public FTHttpConnection setTryCount(int count) {
		return this;
	}

	public FTHttpConnection setReadTimeoutMills(int millisecond) {
		this.urlConn.setReadTimeout(millisecond);
		return this;
	}

	/**
	 * An invalid method name or an already-connected connection makes setRequestMethod throw; the
	 * error is printed and the method stays as it was.
	 */
	public FTHttpConnection setHttpType(HTTPType type) {
		try {
			this.urlConn.setRequestMethod(type.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Reads the whole stream, closes it, and decodes with the platform default charset; any
	 * failure is logged and yields null.
	 */
	public static String streamToString(InputStream is) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			baos.close();
			is.close();
			byte[] result = baos.toByteArray();
			return new String(result);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * Copies headers into a HashMap; HttpURLConnection lists the status line under a null key,
	 * which is stored as the string "null". The value lists are shared, not copied.
	 */
	private static Map<String, List<String>> collectionsMap2HashMap(Map<String, List<String>> collectionsHeader){
		
		Map<String, List<String>> hashMap = new HashMap<>();
		
		for(Map.Entry<String, List<String>> entry : collectionsHeader.entrySet()){
			if(entry.getKey()==null){
				hashMap.put("null", entry.getValue());
			}else{
				hashMap.put(entry.getKey(), entry.getValue());
			}
		}
		return hashMap;
	}


	/**
	 * Fetches urlPath with GET and, on 200, streams the body into CacheFileUtil; an empty path
	 * returns without any callback, and no Handler message is sent.
	 */
	public void downLoadFromUrl(String urlPath, FTHttpCallBack mFTHttpCallBack) {
		
		if(TextUtils.isEmpty(urlPath)){
			return ;
		}

		FTRequest requestHead = null;
		Map<String, List<String>> headerFields = null;

		HttpURLConnection conn = null;
		try {
			LogUtil.i(TAG, "urlPath="+urlPath);

			URL url = new URL(urlPath);
		    URLConnection urlConnection= url.openConnection();
			if(urlConnection instanceof HttpsURLConnection){
				conn=(HttpsURLConnection) urlConnection;
			}else{
				conn=(HttpURLConnection) urlConnection;
			}

			// Header snapshot taken before the User-Agent is added, so the FTRequest built below
			// doesn't include it.
			headerFields = collectionsMap2HashMap(conn.getRequestProperties());

			conn.setConnectTimeout(3000);
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
			requestHead = new FTRequest(headerFields,new String(urlPath));

			// getResponseCode connects implicitly and waits for the reply.
			int code = conn.getResponseCode();
            InputStream in;
            //如果200则直接保存到缓存
            JSONObject json;
            if(code==200) {
                in = conn.getInputStream();
                // path is null when CacheFileUtil wasn't initialised or the write failed, giving a
                // message ending in path:null.
                String path = CacheFileUtil.cacheFile(urlPath, in);
				json = new JSONObject().put("msg", "download success." + "path:"+path);



			}else{
	            json = new JSONObject().put("msg", "download failed");
			}

			Map<String, List<String>> headMap = collectionsMap2HashMap(conn.getHeaderFields());
			// The message object is nested one level, as {"body":{"msg":...}}.
			FTResponse response= new FTResponse(code, headMap, new JSONObject().put("body", json),tag);


			if (mFTHttpCallBack != null) {
				// Success passes an empty tag and failure passes null, while the response carries
				// the instance tag.
				mFTHttpCallBack.onResponse(code, requestHead, response,"");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 做一个假的response
			try {
				if (mFTHttpCallBack != null) {
					mFTHttpCallBack.onResponse(-101, requestHead, new FTResponse(-101, headerFields, new JSONObject().put("msg", e.getMessage()),tag),null);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
		finally {
			if(conn!=null){
				conn.disconnect();
			}
		}
	}


	/**
	 * Collects every byte until end of stream; the input stream is left open and IOExceptions
	 * reach the caller.
	 */
	public static byte[] readInputStream(InputStream inStream) throws IOException {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		return outStream.toByteArray();
	}

	public FTHttpConnection setLogParams(boolean debug, String logTag)
	{
		return this;
	}
}
