/*
 * Sends one HTTP request through HttpURLConnection and reports the outcome to callbacks instead of
 * returning it. The static GET path opens, runs and closes its own connection. For other requests,
 * an instance is created with POST defaults, configured through chained setters, then sent once
 * with either a form-encoded map or a JSON body. Request headers are captured into an FTRequest
 * before connect, and the status, response headers and body text go into an FTResponse. Exceptions
 * are caught and reported to the callbacks with code -101 rather than thrown.
 */
package com.welvimex.www.http.base;

import android.util.Log;

import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.FTResponse;
import com.welvimex.www.http.base.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class FTHttpConnection {

	private HttpURLConnection urlConn;
	private String tag;
	private static String TAG = "FThttpConnection";
	/**
	 * When true, the aspect callback is told 502 on success, while the finish callback still gets
	 * the real status.
	 */
	public static boolean debugMiss = false;

	/**
	 * If opening throws, the exception is only printed and urlConn stays null.
	 */
	private FTHttpConnection(String urlPath,String tag) {
		this.tag = tag;
		try {
			URL url = new URL(urlPath);
			LogUtil.i(TAG,"HttpUrl = "+urlPath);
			
			URLConnection urlConnection = url.openConnection();
			if (urlConnection instanceof HttpsURLConnection) {
				urlConn = (HttpsURLConnection)urlConnection;
			} else {
				urlConn = (HttpURLConnection)urlConnection;
			}
			// 使用url连接进行输出
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			// 是否使用缓存
			urlConn.setUseCaches(false);
			// 设置请求方式
			urlConn.setRequestMethod("POST");
			// 遵循重定向
			urlConn.setInstanceFollowRedirects(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void HttpURLConnectionGet(String urlPath, FTHttpCallBack mFTHttpCallBack) {
		LogUtil.i(TAG, "urlPath=" + urlPath);
		HttpURLConnection conn = null;
		FTRequest mRequest = null;
		FTResponse mResponse = null;
		Map<String, List<String>> collectionsReqHeader = null;
		try {
			URL url = new URL(urlPath);
			URLConnection urlConnection = url.openConnection();
			if (urlConnection instanceof HttpsURLConnection) {
				conn = (HttpsURLConnection)urlConnection;
			} else {
				conn = (HttpURLConnection)urlConnection;
			}
			// Read before connect, because request properties cannot be queried once the
			// connection is made.
			collectionsReqHeader = collectionsMap2HashMap(conn.getRequestProperties());

			conn.setConnectTimeout(10000);// 设置超时的时间
			conn.setReadTimeout(10000);// 设置超时的时间
			conn.setRequestMethod("GET");
			conn.connect();
			mRequest = new FTRequest(collectionsReqHeader, new String(urlPath));
			int resCode = conn.getResponseCode();
			LogUtil.i(TAG, "code=" + resCode);
			String resultData = null;
			if (resCode == HttpURLConnection.HTTP_OK) {
				resultData = streamToString(conn.getInputStream());
			} else {
				// Non-200 responses carry this fixed text instead of the server body; the real
				// code still reaches the callback.
				resultData = "get failed";
			}
			Map<String, List<String>> resHeaders = collectionsMap2HashMap(conn.getHeaderFields());
			mResponse = new FTResponse(resCode, resHeaders, resultData);
			if (mFTHttpCallBack != null)
				mFTHttpCallBack.onResponse(conn.getResponseCode(), mRequest, mResponse, null);
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			if (mFTHttpCallBack != null)
				mFTHttpCallBack.onResponse(-101,mRequest,new FTResponse(-101,collectionsReqHeader,e.getMessage()),null);
		} finally {
			// Disconnecting again in finally also releases the connection on the exception path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/***
	 * bodyParams中的参数是键值对的形式
	 */
	public void request(HashMap<String, String> bodyParams,FTHttpCallBack mOnFinishwork,FTHttpCallBack mAspectResponse) {
		try {
			// 数据转码
			StringBuilder requestStr = new StringBuilder();
			int len = 0;
			for (String s : bodyParams.keySet()) {
				if (len > 0) {
					requestStr.append("&");
				}
				// Only values are URL-encoded, and pairs follow HashMap order; for example, {name:
				// "a b", id: "7"} can become id=7&name=a+b.
				requestStr.append(String.format("%s=%s", s, URLEncoder.encode(bodyParams.get(s), "utf-8")));
				len ++;
			}
			byte[] sendBytes = requestStr.toString().getBytes("utf-8");
			// Must be set before the byte-array request captures headers and connects; otherwise
			// the header is neither recorded nor sent.
			urlConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			request(sendBytes,mOnFinishwork,mAspectResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void request(JSONObject jsonParams,FTHttpCallBack mOnFinishwork,FTHttpCallBack mAspectResponse) {
		LogUtil.print(jsonParams.toString());
		try {
			byte[] sendBytes = jsonParams.toString().getBytes("utf-8");
			urlConn.setRequestProperty("Content-Type", "application/json");
			request(sendBytes,mOnFinishwork,mAspectResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void request(byte[] sendByte,FTHttpCallBack mOnFinishwork,FTHttpCallBack mAspectResponse) {
		FTRequest mRequest = null;
		FTResponse mResponse = null;
		try {
			// Captures request properties before connect, so every header has to be set before
			// this method runs.
			Map<String, List<String>> collectionsReqHeader = collectionsMap2HashMap(urlConn.getRequestProperties());
			mRequest = new FTRequest(collectionsReqHeader, new String(sendByte));

			urlConn.connect();
			// 打开输出流
			DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
			dos.write(sendByte);
			dos.flush();
			dos.close();
			// 接收返回数据
			int resCode = urlConn.getResponseCode();
			String resultData = null;
			if (resCode == HttpURLConnection.HTTP_OK) {
				resultData = streamToString(urlConn.getInputStream());
			} else {
				resultData = "post failed";
			}
			Map<String, List<String>> resHeaders = collectionsMap2HashMap(urlConn.getHeaderFields());
			mResponse = new FTResponse(resCode, resHeaders, resultData);
			
			// On success the aspect callback runs before the finish callback. On failure the
			// finish callback runs first, and both get -101 with a null response.
			if (mAspectResponse != null) {
				if (debugMiss) {
					mAspectResponse.onResponse(502,mRequest,mResponse,tag);
				} else {
					mAspectResponse.onResponse(urlConn.getResponseCode(), mRequest, mResponse, tag);
				}
			}
			if (mOnFinishwork != null) {
				mOnFinishwork.onResponse(urlConn.getResponseCode(),mRequest,mResponse,tag);
			}
			urlConn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			if (mOnFinishwork!= null) {
				mOnFinishwork.onResponse(-101,mRequest,null, tag);
			}
			if (mAspectResponse!= null) {
				mAspectResponse.onResponse(-101,mRequest,null, tag);
			}
		} finally{
			urlConn.disconnect();
		}
	}
	
	public static FTHttpConnection getConnection(String urlPath) {
		return new FTHttpConnection(urlPath,null);
	}

	public static FTHttpConnection getConnection(String urlPath, String tag) {
		return new FTHttpConnection(urlPath,tag);
	}
	
	public FTHttpConnection setHttpHeader(Map<String, String> headers) {
		for (Map.Entry<String, String> entry:headers.entrySet()) {
			urlConn.setRequestProperty(entry.getKey(), entry.getValue());
		}
		return this;
	}
	
	public FTHttpConnection setConnectTimeoutMills(int connectTimeOut) {
		urlConn.setConnectTimeout(connectTimeOut);
		return this;
	}
	
	public FTHttpConnection setReadTimeoutMills(int readTimeOut) {
		urlConn.setReadTimeout(readTimeOut);
		return this;
	}

	/**
	 * Returns this without using tryCount.
	 */
	public FTHttpConnection setTryCount(int tryCount) {
		return this;
	}
	
	/**
	 * Returns this without using either argument.
	 */
	public FTHttpConnection setLogParams(boolean isLog,String logTag) {
		return this;
	}
	
	public FTHttpConnection setHttpType(HTTPType httpType) {
		try {
			// Any exception, including a null httpType or a method the connection rejects, is
			// printed, and the earlier method (POST by default) stays.
			urlConn.setRequestMethod(httpType.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public static String streamToString(InputStream in) {
		try {
	        ByteArrayOutputStream out = new ByteArrayOutputStream();
	        byte[] buffer = new byte[1024];
	        int len1;
	        while ((len1 = in.read(buffer)) != -1) {
	            out.write(buffer, 0, len1);
	        }
	        out.close();
	        in.close();
	        byte[] data = out.toByteArray();
	        // Decodes with the platform default charset. Returns null if reading fails, and always
	        // closes the input stream on success.
	        return new String(data);  
	    } catch (Exception e) {
			Log.e(TAG, e.toString());
	    }
	    return null;
	}
	
	private static Map<String, List<String>> collectionsMap2HashMap(Map<String, List<String>> map) {
		Map<String, List<String>> collectionsHashMap = new HashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> mapItem : map.entrySet()) {
        	// HttpURLConnection reports the status line under a null key; here it is stored under
        	// the string "null".
        	if (mapItem.getKey() == null) {
        		collectionsHashMap.put("null", mapItem.getValue());
        	} else {
        		collectionsHashMap.put(mapItem.getKey(), mapItem.getValue());
        	}
        }
        return collectionsHashMap;
	}
}
