/*
 * Sends one HTTP request over a URL connection and reports the result through up to two callbacks.
 * getConnection builds an instance and opens its connection, and the chained setters write
 * straight onto that connection. A public request overload then encodes the body and sets
 * Content-Type. The private request runs the filters over a copy of the headers and body, applies
 * the resulting headers, writes the body, reads the response and disconnects.
 */
package com.peldevo.www.http.base;

import android.text.TextUtils;
import android.util.Log;

import com.peldevo.www.utils.LogUtil;
import com.welvimex.www.http.base.FTHttpCallBack;
import com.welvimex.www.http.base.HTTPType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class FTHttpConnection {

  private HttpURLConnection urlConn;
  private SSLSocketFactory socketFactory;
  private String TAG = "FThttpConnection";
  private String tag;
  /**
   * When true, the inner callback is handed 502 in place of the real status code, while the outer
   * callback still gets the real one.
   */
  public static boolean debugMiss = false;

  /**
   * Filters run in list order, and each gets the request returned by the one before.
   */
  private ArrayList<RequestFilter> requestFilters = new ArrayList<>();


  private FTHttpConnection() {
    // init http ssl/https
    HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
  }

  /**
   * The method defaults to POST with output enabled so a body can be written, and setHttpType may
   * change it later. If opening fails, the exception is printed and urlConn stays null.
   */
  private FTHttpConnection(String url, String tag) {
    this.tag = tag;
    try {
      URLConnection urlconnection = new URL(url).openConnection();
      if (urlconnection instanceof HttpsURLConnection) {
        urlConn = (HttpsURLConnection) urlconnection;
        HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
      } else {
        urlConn = (HttpURLConnection) urlconnection;
      }
      // 设置通用的请求属性
      urlConn.setDoOutput(true);
      urlConn.setDoInput(true);

      urlConn.setUseCaches(false);
      urlConn.setRequestMethod("POST");
      urlConn.setInstanceFollowRedirects(true);
      LogUtil.print("send data to : " + urlConn);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Form-encodes the map as key=value pairs joined by & in the map's iteration order. Only values
   * are URL-encoded as UTF-8 and keys go as they are, so {a: "x y"} becomes a=x+y.
   */
  public void request(HashMap<String, String> paramsMap, FTHttpCallBack mOutFTHttpCallBack, FTHttpCallBack mFTHttpCallBack) {
    try {
      int tempCount = 0;
      StringBuilder sb = new StringBuilder();
      Set<String> keys = paramsMap.keySet();
      for (String key : keys) {
        if (tempCount > 0) {
          sb.append("&");
        }
        sb.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
        tempCount++;
      }
      String paramsStr = sb.toString();
      urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      request(paramsStr, mOutFTHttpCallBack, mFTHttpCallBack);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void request(JSONObject paramsJson, FTHttpCallBack mOutFTHttpCallBack, FTHttpCallBack mFTHttpCallBack) {

    LogUtil.print(paramsJson.toString());

    try {
      urlConn.setRequestProperty("Content-Type", "application/json");
      request(paramsJson.toString(), mOutFTHttpCallBack, mFTHttpCallBack);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /*
   * 发送HTTP请求
   */
  private void request(String paramsStr, FTHttpCallBack mOutFTHttpCallBack, FTHttpCallBack mFTHttpCallBack) {

    FTRequest mFTRequest = null;
    Map<String, List<String>> httpHeaderMap = null;
    try {
      // 处理通用参数
      Map<String, List<String>> mapHeader = urlConn.getRequestProperties();

      // getRequestProperties gives a read-only view that can only be read before connect. The
      // headers are copied into a mutable map so that filters may change them.
      Map<String, List<String>> headerMap = collectionsMap2HashMap(mapHeader);

      mFTRequest = new FTRequest(headerMap, paramsStr);

      // 处理通用逻辑
      for (RequestFilter mRequestFilter : requestFilters) {
        mFTRequest = mRequestFilter.dealWithRequest(mFTRequest);
      }
      // The headers as the filters left them are the ones sent.
      for (Entry<String, List<String>> header : mFTRequest.getHeaders().entrySet()) {
        urlConn.setRequestProperty(header.getKey(), TextUtils.join(",", header.getValue()));
      }

      // Every header must be set before this point, because the connection rejects changes once it
      // is connected.
      urlConn.connect();// 此处获取到服务端连接（连接已经建立）
      DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
      out.write(mFTRequest.getBody().getBytes(("utf-8")));
      out.flush();
      out.close(); // flush and close

      int responseCode = urlConn.getResponseCode();

      String response = null;
      // Only 200 counts as success. Any other code, including other 2xx codes, leaves the body
      // unread and uses the fixed text "post failed".
      if (responseCode == HttpURLConnection.HTTP_OK) {
        InputStream inputStream = urlConn.getInputStream();
        response = streamToString(inputStream);
      } else {
        response = "post failed";
      }
      // Response headers are copied after the body is read, and the status line's null key becomes
      // the string "null".
      httpHeaderMap = collectionsMap2HashMap(urlConn.getHeaderFields());
      FTResponse mfResponse = new FTResponse(responseCode, httpHeaderMap, response);

      // On success the inner callback is told first and the outer one second; on failure the order
      // is reversed.
      if (mFTHttpCallBack != null) {
        if (debugMiss) {
          mFTHttpCallBack.onResponse(502, mFTRequest, mfResponse, tag);
        } else {
          mFTHttpCallBack.onResponse(urlConn.getResponseCode(), mFTRequest, mfResponse, tag);
        }
      }

      if (mOutFTHttpCallBack != null) {
        mOutFTHttpCallBack.onResponse(urlConn.getResponseCode(), mFTRequest, mfResponse, tag);
      }

      urlConn.disconnect();
    } catch (Exception e) {
      e.printStackTrace();
      // Any exception is reported as code -101 with its message as the body. The request is still
      // null if the failure came before it was built.
      FTResponse mfResponse = new FTResponse(-101, httpHeaderMap, e.getMessage());
      LogUtil.print(e.getMessage());
      if (mOutFTHttpCallBack != null) {
        mOutFTHttpCallBack.onResponse(-101, mFTRequest, mfResponse, tag);
      }
      if (mFTHttpCallBack != null) {
        mFTHttpCallBack.onResponse(-101, mFTRequest, mfResponse, tag);
      }
      return;
    } finally {
      urlConn.disconnect();
    }

  }

  public static FTHttpConnection getConnection(String url) {
    return new FTHttpConnection(url, null);
  }

  public static FTHttpConnection getConnection(String url, String tag) {
    return new FTHttpConnection(url, tag);
  }

  public FTHttpConnection setLogParams(boolean isLog, String logTag) {

    return this;
  }

  public FTHttpConnection setTryCount(int tryCount) {

    return this;
  }

  /**
   * Each entry replaces any earlier value set for the same key on the connection.
   */
  public FTHttpConnection setHttpHeader(Map<String, String> headers) {
    for (Entry<String, String> entry : headers.entrySet()) {
      urlConn.setRequestProperty(entry.getKey(), entry.getValue());
    }
    return this;
  }

  /**
   * Filters are appended, so calling this twice runs both lists.
   */
  public FTHttpConnection setRequestFilters(ArrayList<RequestFilter> requestFilters) {
    this.requestFilters.addAll(requestFilters);
    return this;
  }

  public FTHttpConnection setConnectTimeoutMills(int time) {
    urlConn.setConnectTimeout(time);
    return this;
  }

  public FTHttpConnection setReadTimeoutMills(int time) {
    urlConn.setReadTimeout(time);
    return this;
  }

  /**
   * If type is null or the method name is rejected, the exception is printed and the previous
   * method stays, which is POST by default.
   */
  public FTHttpConnection setHttpType(HTTPType type) {

    try {
      urlConn.setRequestMethod(type.getValue());
    } catch (Exception e) {
      e.printStackTrace();
    }
    

    return this;
  }

  /**
   * Reads the stream in 1024-byte chunks until the end, closes it, and decodes the bytes with the
   * platform default charset. It returns null on any read error.
   */
  public String streamToString(InputStream is) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // 将输入流转移到输出流
      byte[] buffer = new byte[1024];
      int len;
      while ((len = is.read(buffer)) != -1) {
        baos.write(buffer, 0, len);
      }
      // 关闭流
      baos.close();
      is.close();
      byte[] byteArray = baos.toByteArray();
      return new String(byteArray);
    } catch (Exception e) {
      Log.e(TAG, e.toString());
      return null;
    }
  }

  private Map<String, List<String>> collectionsMap2HashMap(Map<String, List<String>> collectionsMap) {
    Map<String, List<String>> returnMap = new HashMap<String, List<String>>();
    Set<Entry<String, List<String>>> entry = collectionsMap.entrySet();
    for (Entry<String, List<String>> stringListEntry : entry) {
      if (stringListEntry.getKey() == null) {
        returnMap.put("null", stringListEntry.getValue());
      } else {
        returnMap.put(stringListEntry.getKey(), stringListEntry.getValue());
      }
    }
    return returnMap;
  }

}
