/*
 * Holds the configuration shared by a family of requests: base URL and path, timeouts, HTTP
 * method, fixed and dynamic headers, common parameters, signing choices and an aspect callback.
 * Setters return this for chaining. FTHttpPostThread reads these values through the getters when
 * it builds a connection. createService hands the whole object to FTServiceInvocation to produce
 * an implementation of a service interface.
 */
package com.welvimex.www.http.base;

import android.app.Activity;
import android.os.Handler;

import com.welvimex.www.http.base.LogUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class FTRetrofit {

    private String TAG = "FTRetrofit";
    private String uriInterface;
    private String baseUrl;
    private String md5Key;

    private HttpURLConnection urlConn;
    /**
     * Both timeouts stay 0 until set, and HttpURLConnection treats 0 as no timeout.
     */
    private int conTimeoutMills;
    private int readTimeoutMills;
    private int tryCount;

    private IFTHttpHeader httpHeader;
    /**
     * Fixed headers. In this class only addHttpHeader(key, value) and getHeader touch this map,
     * and both are synchronized.
     */
    private Map<String,String> header = new HashMap<>();
    /**
     * Null until set; FTHttpConnection.setHttpType then keeps its POST default.
     */
    private HTTPType httpType;
    private HashMap<String, IFTHttpCommParams> commParams;
    private SignWay headerSignWay;
    private SignWay bodySignWay;

    private boolean isLog;
    private String logTag;

    //切面属性
    private FTHttpCallBack mAspectResponse;
    //切面执行回调handler
    private Handler mResponseHandler;

    private FTRetrofit(String baseUrl) {
        // Starts empty, so getHttpUrl returns the base URL alone until setUriInterface is called.
        this.uriInterface = "";
        this.baseUrl = baseUrl;
    }

    public static FTRetrofit getConnection(String baseUrl) {
        return new FTRetrofit(baseUrl);
    }

    public FTRetrofit setConnectTimeoutMills(int connectTimeOut) {
        this.conTimeoutMills = connectTimeOut;
        return this;
    }

    public FTRetrofit setReadTimeoutMills(int readTimeOut) {
        this.readTimeoutMills = readTimeOut;
        return this;
    }

    public FTRetrofit setTryCount(int tryCount) {
        this.tryCount = tryCount;
        return this;
    }

    public FTRetrofit setLogParams(boolean isLog,String logTag) {
        this.isLog = isLog;
        this.logTag = logTag;
        return this;
    }

    public FTRetrofit setHttpType(HTTPType httpType) {
        this.httpType = httpType;
        return this;
    }

    public FTRetrofit addHttpHeader(IFTHttpHeader httpHeader){
        this.httpHeader =  httpHeader;
        return this;
    }

    public synchronized FTRetrofit addHttpHeader(String key, String value) {
        this.header.put(key,value);
        return this;
    }

    /**
     * Merges the dynamic headers into the fixed map on every call. Dynamic values overwrite keys
     * added with addHttpHeader(key, value) and stay in the map afterwards. Returns a copy, which a
     * request can read while other threads add to the map.
     */
    public synchronized Map<String, String> getHeader() {
        if (httpHeader != null && httpHeader.getHeader() != null && !httpHeader.getHeader().isEmpty()) {
            header.putAll(httpHeader.getHeader());
        }
        return new HashMap<>(header);
    }

    public String getMd5Key() {
        return md5Key;
    }

    public FTRetrofit setMd5Key(String md5Key) {
        this.md5Key = md5Key;
        this.httpHeader = httpHeader;
        return this;
    }

    public FTRetrofit setHeaderSign(SignWay headerSignWay) {
        this.headerSignWay = headerSignWay;
        return this;
    }

    public FTRetrofit setBodySign(SignWay bodySignWay) {
        this.bodySignWay = bodySignWay;
        return  this;
    }

    public IFTHttpHeader getHttpHeader() {
        return httpHeader;
    }

    public FTHttpCallBack getmAspectResponse() {
        return mAspectResponse;
    }

    /**
     * The four-argument FTHttpPostThread constructor reads this when the thread object is built,
     * so set it before creating threads.
     */
    public FTRetrofit setmAspectResponse(FTHttpCallBack mAspectResponse) {
        this.mAspectResponse = mAspectResponse;
        return this;
    }

    public Handler getmResponseHandler() {
        return mResponseHandler;
    }

    public FTRetrofit setmResponseHandler(Handler mResponseHandler) {
        this.mResponseHandler = mResponseHandler;
        return this;
    }

    public SignWay getHeaderSignWay() {
        return headerSignWay;
    }

    public SignWay getBodySignWay() {
        return bodySignWay;
    }

    /**
     * 创建服务
     */
    public <T> T createService(Class<T> service) {
        // Returns null for anything that is not an interface.
        if (!service.isInterface()) {
            LogUtil.i(TAG, "service api必须是接口文件");
            return null;
        }
        return (T) FTServiceInvocation.newInstance(new Class[]{service}, this);
    }

    /**
     * 创建服务
     */
    public <T> T createService(Class<T> service,boolean isCache,String cacheName,Activity activity) {
        //判断是否需要缓存
        if (isCache) {
            // CacheFileUtil state is static, so this directory becomes the cache for every caller,
            // not just this service.
            CacheFileUtil.init(activity,cacheName);
        }
        return createService(service);
    }

    public FTRetrofit addCommonparams(String type, IFTHttpCommParams commParams) {
        if (this.commParams == null) {
            this.commParams = new HashMap<String, IFTHttpCommParams>();
        }
        // A second registration under the same type replaces the first; the one-argument form uses
        // the key "default".
        this.commParams.put(type,commParams);
        return this;
    }

    public FTRetrofit addCommonparams(IFTHttpCommParams commParams) {
        if (this.commParams == null) {
            this.commParams = new HashMap<>();
        }
        this.commParams.put("default",commParams);
        return this;
    }

    public HttpURLConnection getUrlConn() {
        return urlConn;
    }

    public HashMap<String, IFTHttpCommParams> getCommParams() {
        return commParams;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getHttpUrl() {
        if (uriInterface.toLowerCase().startsWith("https") || uriInterface.toLowerCase().startsWith("http")) {
            return uriInterface;
        }
        return baseUrl + uriInterface;
    }

    public String getUriInterface() {
        return uriInterface;
    }

    public void setUriInterface(String uriInterface) {
        this.uriInterface = uriInterface;
    }

    public int getConTimeoutMills() {
        return conTimeoutMills;
    }

    public int getReadTimeoutMills() {
        return readTimeoutMills;
    }

    public int getTryCount() {
        return tryCount;
    }

    public boolean isLog() {
        return isLog;
    }

    public String getLogTag() {
        return logTag;
    }

    public HTTPType getHttpType() {
        return httpType;
    }
}
