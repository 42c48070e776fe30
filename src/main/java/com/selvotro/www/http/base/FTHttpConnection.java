/*
 * Sends HTTP requests through java.net HttpURLConnection and reports each outcome as an
 * FTResponse, both to FTHttpCallBack callbacks and, when one was given, as a Message to an Android
 * Handler. An instance built from getConnection with a URL opens its connection in the
 * constructor, preset to POST. The fluent setters then adjust that same connection, and request()
 * writes a form-encoded or JSON body and reads the reply. HttpURLConnectionGet and downLoadFromUrl
 * instead open their own connection from the path on each call, so they also work on an instance
 * from getConnection() with no URL. Failures are reported with synthetic codes: -101 for a caught
 * exception, and -102 for a download path that does not start with "http".
 */
package com.selvotro.www.http.base;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.TLSSocketFactory;
import com.selvotro.www.utils.CacheFileUtil;
import com.calrono.www.http.base.LogUtil;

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
    /**
     * 调试开关：为true时切面回调固定收到502状态码
     */
    public static boolean debugMiss = false;
    private static String TAG = "FThttpConnection";

    /**
     * Opened by the URL constructor and left null by getConnection() with no URL, or when that
     * constructor's try block fails; request() and the setters all use it.
     */
    private HttpURLConnection urlConn;
    /**
     * Optional target; when non-null, HttpURLConnectionGet and request(byte[]) also post each
     * result to it as a Message whose what is handleTag and whose obj is the FTResponse.
     */
    private Handler mHandler;
    private int handleTag;
    /**
     * Handed back unchanged as the tag argument of the callbacks in request(byte[]);
     * HttpURLConnectionGet passes null and downLoadFromUrl passes "" or null instead.
     */
    private String tag;

    /**
     * SSL套接字生成工厂
     */
    private SSLSocketFactory socketFactory;


    private FTHttpConnection() {
        // Installs TLSSocketFactory as the process-wide default for every HttpsURLConnection
        // created afterwards, not just this instance's; every constructor chains here first.
        HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
    }

    /**
     * 初始化FTHttpConnection对象
     *
     * @param httpUrl
     */
    private FTHttpConnection(String httpUrl) {
        this();
        try {
            // A malformed URL or a failed openConnection is caught below and only printed, so
            // urlConn stays null.
            URL url = new URL(httpUrl);
            LogUtil.i(TAG, "HttpUrl = " + httpUrl);
            //打开并建立连接
            URLConnection conn = url.openConnection();
            /**
             * 判断当前请求的连接是https还是http
             */
            if (conn instanceof HttpsURLConnection) {
                urlConn = (HttpsURLConnection) conn;
                HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
            } else {
                urlConn = (HttpURLConnection) conn;
            }

            //设置HttpURLConnection对象可向服务器写入数据
            urlConn.setDoOutput(true);
            //设置HttpURLConnection对象可从服务器读取数据
            urlConn.setDoInput(true);
            //设置该连接是否可以使用缓存
            urlConn.setUseCaches(false);
            //设置请求的方式
            urlConn.setRequestMethod("POST");
            //设置该HttpURLConnection实例是否自动执行重定向
            urlConn.setInstanceFollowRedirects(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化FTHttpConnection对象
     *
     * @param httpHost
     * @param tag
     */
    private FTHttpConnection(String httpHost, String tag) {
        // Chains to the URL constructor so that urlConn is opened before the tag is stored;
        // getConnection(String) also comes through here, with a null tag.
        this(httpHost);
        this.tag = tag;
    }

    /**
     * 初始化FTHttpConnection对象
     *
     * @param httpUrl
     * @param handler
     * @param handleTag
     */
    private FTHttpConnection(String httpUrl, Handler handler, int handleTag) {
        // Opens urlConn first and then records the Handler target, leaving tag null.
        this(httpUrl);
        this.mHandler = handler;
        this.handleTag = handleTag;
    }

    //发送GET请求
    public void HttpURLConnectionGet(String path, FTHttpCallBack callBack) {
        // Stays null if the exception comes before the connection is set up; the catch block
        // checks for that before reading its body.
        FTRequest ftRequest = null;
        LogUtil.i(TAG, "urlPath=" + path);
        // Only paths starting with http in any letter case go on, which covers https; any other
        // path returns without reaching callBack or the handler. A null path throws here, outside
        // the try.
        if (!path.toLowerCase().startsWith("http")) {
            LogUtil.i(TAG, "不支持的协议");
            return;
        }
        HttpURLConnection conn = null;
        Map<String, List<String>> requestProperty = null;
        try {
            URL url = new URL(path);
            URLConnection openConn = url.openConnection();
            /**
             * 判断当前请求的连接是https还是http
             */
            if (openConn instanceof HttpsURLConnection) {
                conn = (HttpsURLConnection) openConn;
                HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
            } else {
                conn = (HttpURLConnection) openConn;
            }

            // Taken before connect(), because HttpURLConnection only allows getRequestProperties
            // before connecting; the same map is reused as the header map of a -101 error
            // response.
            requestProperty = collectionsMap2HashMap(conn.getRequestProperties());
            // A connect or read taking longer than 10 seconds throws, which the catch below
            // reports as -101.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.connect();
            // Passes the URL string where request() passes the bytes it sent.
            ftRequest = new FTRequest(requestProperty, new String(path));
            int code = conn.getResponseCode();
            LogUtil.i(TAG, "code=" + code);
            String resultContent;
            //请求成功-获取服务器返回的内容
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                // streamToString yields null on a read error; the isEmpty check below turns that
                // into "{}".
                resultContent = streamToString(inputStream);
            } else if (code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM) {
                //301、 302表示永久重定向 临时重定向
                String redirectUrl = conn.getHeaderField("location");
                //如果返回码为重定向返回码则重新请求
                LogUtil.i(TAG, "redirectUrl = " + redirectUrl);
                // HttpURLConnection follows redirects within one protocol by itself, so this
                // branch mostly sees cross-protocol ones such as http to https. The recursive call
                // reuses the same callback and handler, and this connection is still disconnected
                // in finally. A missing Location header makes the recursive call throw, and the
                // outer catch reports that as -101.
                HttpURLConnectionGet(redirectUrl, callBack);
                return;
            } else {
                // Any other status keeps its real code but gets the body {"msg":"get failed"}.
                resultContent = new JSONObject().put("msg", "get failed").toString();
            }

            if (TextUtils.isEmpty(resultContent)) {
                resultContent = "{}";
            }
            Map<String, List<String>> responseHeader = collectionsMap2HashMap(conn.getHeaderFields());
            FTResponse responseBean;
            try {
                // A body that is not a JSON object, such as plain text ok or a JSON array, fails
                // this parse and is wrapped as {"body":"ok"}.
                JSONObject bodyJson = new JSONObject(resultContent);
                responseBean = new FTResponse(code, responseHeader, bodyJson, ftRequest.getBody());
            } catch (JSONException e) {
                JSONObject bodyJson = new JSONObject().put("body", resultContent);
                responseBean = new FTResponse(code, responseHeader, bodyJson, ftRequest.getBody());
            }
            if (null != callBack) {
                // getResponseCode is cached by HttpURLConnection, so this equals code; GET results
                // always carry a null tag.
                callBack.onResponse(conn.getResponseCode(), ftRequest, responseBean, null);
            }
            if (null != mHandler) {
                Message msg = Message.obtain();
                msg.what = handleTag;
                msg.obj = responseBean;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (null != callBack) {
                    // When ftRequest was never built, for example on a malformed URL, the callback
                    // gets a null request and the body falls back to "". An exception thrown by
                    // callBack on the success path also ends up in this catch, so the callback can
                    // run a second time, now with -101.
                    callBack.onResponse(-101, ftRequest, new FTResponse(-101, requestProperty, new JSONObject().put("msg", e.getMessage()), ftRequest == null ? "" : ftRequest.getBody()), null);
                }
                if (null != mHandler) {
                    Message msg = Message.obtain();
                    msg.what = handleTag;
                    msg.obj = new FTResponse(-101, requestProperty, new JSONObject().put("msg", e.getMessage()), ftRequest == null ? "" : ftRequest.getBody());
                    mHandler.sendMessage(msg);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
    }


    /**
     * Builds a form body in the key set's iteration order, URL-encoding only the values as UTF-8:
     * key q with value "a b&c" becomes q=a+b%26c. A null value makes URLEncoder.encode throw; that
     * exception, like any other here, is only printed, and no callback runs.
     */
    public void request(HashMap<String, String> map, FTHttpCallBack mCallBack, FTHttpCallBack aspectResponse) {
        try {
            StringBuilder sendData = new StringBuilder();
            Iterator<String> iterKey = map.keySet().iterator();
            for (int ix = 0; iterKey.hasNext(); ix++) {
                String key = iterKey.next();
                // Puts the separator in front of every pair except the first.
                if (ix > 0) {
                    sendData.append("&");
                }
                String value = map.get(key);
                sendData.append(String.format("%s=%s", key, URLEncoder.encode(value, "utf-8")));
            }
            byte[] sendBytes = sendData.toString().getBytes("utf-8");

            // Must be set before request(byte[]) connects, and it replaces any Content-Type given
            // earlier through setHttpHeader.
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            request(sendBytes, mCallBack, aspectResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void request(JSONObject jsonData, FTHttpCallBack mCallBack, FTHttpCallBack aspectResponse) {
        LogUtil.print(jsonData.toString());
        try {
            byte[] sendBytes = jsonData.toString().getBytes("utf-8");

            // Set before the connection opens; it replaces any Content-Type given through
            // setHttpHeader.
            urlConn.setRequestProperty("Content-Type", "application/json");

            request(sendBytes, mCallBack, aspectResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Http请求发送方法
     *
     * @param sendBytes
     * @param mCallBack
     * @param aspectResponse
     */
    private void request(byte[] sendBytes, FTHttpCallBack mCallBack, FTHttpCallBack aspectResponse) {
        FTResponse responseBean = null;
        FTRequest ftRequest = null;
        Map<String, List<String>> responseHeader = null;
        try {
            // Request headers are captured before connect() for the same reason as in
            // HttpURLConnectionGet.
            Map<String, List<String>> requestProperty = collectionsMap2HashMap(urlConn.getRequestProperties());
            ftRequest = new FTRequest(requestProperty, new String(sendBytes));
            // Uses whichever method urlConn currently holds; the body is written after connecting
            // through getOutputStream.
            urlConn.connect();
            DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
            out.write(sendBytes);
            out.flush();
            out.close();
            // Reading the status finishes the exchange; after a non-200 status the response body
            // is never read.
            int code = urlConn.getResponseCode();
            String resultContent;
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConn.getInputStream();
                resultContent = streamToString(inputStream);
            } else {
                // A non-200 status keeps its real code but gets the body {"msg":"post failed"}.
                resultContent = new JSONObject().put("msg", "post failed").toString();
            }

            if (TextUtils.isEmpty(resultContent)) {
                resultContent = "{}";
            }
            responseHeader = collectionsMap2HashMap(urlConn.getHeaderFields());
            // Unlike the GET path, a reply that is not a JSON object is not wrapped here. The
            // JSONException goes to the catch and is reported as -101 carrying the parse message.
            responseBean = new FTResponse(code, responseHeader, new JSONObject(resultContent), ftRequest.getBody());
            LogUtil.print("FTResponse : \n" + responseBean.toString());
            // On success the aspect callback runs before mCallBack; on failure the catch calls
            // them in the opposite order.
            if (null != aspectResponse) {
                // debugMiss changes only the code given to the aspect callback; responseBean still
                // holds the real status.
                if (debugMiss) {
                    aspectResponse.onResponse(502, ftRequest, responseBean, tag);
                } else {
                    aspectResponse.onResponse(urlConn.getResponseCode(), ftRequest, responseBean, tag);
                }
            }
            if (null != mCallBack) {
                mCallBack.onResponse(urlConn.getResponseCode(), ftRequest, responseBean, tag);
            }
            if (null != mHandler) {
                Message msg = Message.obtain();
                msg.what = handleTag;
                msg.obj = responseBean;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // responseHeader is still null when the failure came before the response headers
                // were read, such as a connect timeout.
                responseBean = new FTResponse(-101, responseHeader, new JSONObject().put("msg", e.getMessage()), ftRequest.getBody());
                LogUtil.print(e.getMessage());
                if (null != mCallBack) {
                    mCallBack.onResponse(-101, ftRequest, responseBean, tag);
                }
                if (null != aspectResponse) {
                    aspectResponse.onResponse(-101, ftRequest, responseBean, tag);
                }
                if (null != mHandler) {
                    Message msg = Message.obtain();
                    msg.what = handleTag;
                    msg.obj = responseBean;
                    mHandler.sendMessage(msg);
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } finally {
            // Disconnected after every call, whether it succeeded or failed.
            urlConn.disconnect();
        }
    }

    /**
     * Has no URL, so urlConn stays null and only HttpURLConnectionGet and downLoadFromUrl, which
     * open their own connections, can be used on this instance.
     */
    public static FTHttpConnection getConnection() {
        return new FTHttpConnection();
    }

    public static FTHttpConnection getConnection(String httpUrl) {
        // Same as the tag variant, with a null tag.
        return new FTHttpConnection(httpUrl, null);
    }

    public static FTHttpConnection getConnection(String httpUrl, String tag) {
        return new FTHttpConnection(httpUrl, tag);
    }

    public static FTHttpConnection getConnection(String httpUrl, Handler handler, int handleTag) {
        return new FTHttpConnection(httpUrl, handler, handleTag);
    }

    /**
     * Headers must be set before request() connects, and request() overwrites Content-Type
     * afterwards. A null map throws.
     */
    public FTHttpConnection setHttpHeader(Map<String, String> params) {
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> keyVal = it.next();
            urlConn.setRequestProperty(keyVal.getKey(), keyVal.getValue());
        }
        return this;
    }

    /**
     * Without this call urlConn keeps HttpURLConnection's default of 0, which means no timeout.
     */
    public FTHttpConnection setConnectTimeoutMills(int connectionTimeOutMills) {
        urlConn.setConnectTimeout(connectionTimeOutMills);
        return this;
    }

    /**
     * A value of 0 means reads never time out; HttpURLConnection rejects negative values.
     */
    public FTHttpConnection setReadTimeoutMills(int readTimeOutMills) {
        urlConn.setReadTimeout(readTimeOutMills);
        return this;
    }


    /**
     * An unsupported method name, or a call after connecting, makes setRequestMethod throw. That
     * is only printed, and the previous method (POST by default) stays in place.
     */
    public FTHttpConnection setHttpType(HTTPType httpType) {
        try {
            urlConn.setRequestMethod(httpType.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public FTHttpConnection setLogParams(boolean isLog, String logTag) {
        return this;
    }

    public FTHttpConnection setTryCount(int tryCount) {
        return this;
    }


    /**
     * 将输入流转化成字符串
     *
     * @param is
     * @return
     */
    public static String streamToString(InputStream is) {
        // Copies the stream into memory 1 KB at a time and decodes it with the platform default
        // charset. Any error is logged and yields null, which callers treat as an empty body.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //将输入流转移到内存输出流中
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            // The input stream is closed only on success.
            is.close();
            //将内存流转换为字符串
            byte[] byte_data = baos.toByteArray();
            return new String(byte_data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Copies the entries into a new HashMap and stores the null key under the string "null";
     * HttpURLConnection.getHeaderFields puts the status line, such as HTTP/1.1 200 OK, under that
     * null key. The value lists themselves are shared with the source map, and a null map throws.
     */
    private static Map<String, List<String>> collectionsMap2HashMap(Map<String, List<String>> map) {
        Map<String, List<String>> resultMap = new HashMap<String, List<String>>();
        for (Iterator<Map.Entry<String, List<String>>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<String>> entry = it.next();
            if (null == entry.getKey()) {
                resultMap.put("null", entry.getValue());
            } else {
                resultMap.put(entry.getKey(), entry.getValue());
            }
        }
        return resultMap;
    }

    /**
     * 文件下载，path:下载地址
     *
     * @param path     远程文件的地址
     * @param callBack 抽象回调函数
     */
    public void downLoadFromUrl(String path, FTHttpCallBack callBack) {
        // A null or empty path returns without calling back.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        FTResponse responseBean;
        FTRequest ftRequest = null;
        Map<String, List<String>> requestProperty = null;
        try {
            LogUtil.i(TAG, "urlPath=" + path);
            if (!path.startsWith("http")) {
                if (null != callBack) {
                    try {
                        responseBean = new FTResponse(-102, null,
                                new JSONObject().put("msg", "Illegal URL:" + path), null);
                        callBack.onResponse(-102, null, responseBean, null);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
                return;
            }
            URL url = new URL(path);
            URLConnection openConn = url.openConnection();
            HttpURLConnection conn;
            /**
             * 判断当前请求的连接是https还是http
             */
            if (openConn instanceof HttpsURLConnection) {
                // No socket factory is set here, so HTTPS uses the process default, which every
                // constructor of this class sets to TLSSocketFactory.
                conn = (HttpsURLConnection) openConn;
            } else {
                conn = (HttpURLConnection) openConn;
            }

            requestProperty = collectionsMap2HashMap(conn.getRequestProperties());
            // There is a 3-second connect timeout but no read timeout, so a stalled download can
            // block without limit.
            conn.setConnectTimeout(3000);
            conn.setRequestProperty("User-Agent", ("Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)"));
            ftRequest = new FTRequest(requestProperty, new String(path));
            // getResponseCode connects implicitly, so no explicit connect() call is needed.
            int code = conn.getResponseCode();
            JSONObject jsonObject;
            if (code == 200) {
                InputStream inStream = conn.getInputStream();
                // The string returned by CacheFileUtil is placed into the success message as-is.
                String result = CacheFileUtil.cacheFile(path, inStream);
                jsonObject = new JSONObject().put("msg", "download success.path:" + result);
            } else {
                jsonObject = new JSONObject().put("msg", "download failed");
            }
            Map<String, List<String>> map = collectionsMap2HashMap(conn.getHeaderFields());
            // Unlike the GET path, the message is always nested under "body", for example
            // {"body":{"msg":"download failed"}}.
            JSONObject jsonBody = new JSONObject().put("body", jsonObject);
            responseBean = new FTResponse(code, map, jsonBody, ftRequest.getBody());
            if (null != callBack) {
                // Reports with tag "", while the error paths pass null.
                callBack.onResponse(code, ftRequest, responseBean, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callBack) {
                try {
                    // Built the same way as the GET error response: code -101, the exception
                    // message, and "" when ftRequest was never created.
                    responseBean = new FTResponse(-101, requestProperty, new JSONObject().put("msg", e.getMessage()), ftRequest == null ? "" : ftRequest.getBody());
                    callBack.onResponse(-101, ftRequest, responseBean, null);
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    }

    /**
     * @param inStream 输入流
     * @return 将输入流写入输出流
     * @throws IOException 抛出IO异常
     */
    public static byte[] readInputStream(InputStream inStream) throws IOException {
        // Reads the whole stream into a byte array 1 KB at a time; read errors propagate as
        // IOException, and closing inStream is left to the caller.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }
}
