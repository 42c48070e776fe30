/*
 * Holds the settings for one group of HTTP endpoints, built by chained setters: base URL,
 * timeouts, retry count, logging, method type, headers, common parameters, MD5 signing and default
 * response targets. createService turns a service interface into a dynamic proxy whose calls are
 * handled by FTServiceInvocation. That handler reads these settings and sets the per-call path
 * through setUriInterface before building an FTHttpPostThread. Because one instance serves every
 * call on its proxies, the path field is shared mutable state, and FTServiceInvocation locks on
 * this object while setting it and capturing the URL.
 */
package com.calrono.www.http.base;

import android.app.Activity;
import android.os.Handler;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class FTRetrofit {

    private String TAG = "FTRetrofit";

    private String baseUrl;

    private int conTimeoutMills;
    private int readTimeoutMills;

    private int tryCount;

    private boolean isLog;

    private String logTag;

    private HTTPType httpType;

    /**
     * Headers added by key and value; getHeader also merges the IFTHttpHeader values into this
     * same map.
     */
    private Map<String, String> header = new HashMap<>();

    private IFTHttpHeader httpHeader;

    private HashMap<String, IFTHttpCommParams> commParams;

    /**
     * Starts empty, so getHttpUrl returns the base URL alone until a call sets a path.
     */
    private String uriInterface = "";

    private HttpURLConnection urlConn;

    private boolean isMD5 = false;

    private String md5Key;

    private SignWay headerSignWay;

    private SignWay bodySignWay;

    private FTHttpCallBack mAspectResponse;

    private Handler mResponseHandler;

    /**
     * Instances come only from getConnection.
     */
    private FTRetrofit(String url) {
        this.baseUrl = url;
    }

    public static FTRetrofit getConnection(String url) {
        return new FTRetrofit(url);
    }

    public FTRetrofit setConnectTimeoutMills(int mills) {
        this.conTimeoutMills = mills;
        return this;
    }

    public FTRetrofit setReadTimeoutMills(int mills) {
        this.readTimeoutMills = mills;
        return this;
    }


    public FTRetrofit setTryCount(int tryCount) {
        this.tryCount = tryCount;
        return this;
    }

    public FTRetrofit setLogParams(boolean isLog, String logTag) {
        this.isLog = isLog;
        this.logTag = logTag;
        return this;
    }


    public FTRetrofit setHttpType(HTTPType type) {
        this.httpType = type;
        return this;
    }


    /**
     * Replaces any earlier provider instead of adding a second one; the provider is queried each
     * time getHeader runs.
     */
    public FTRetrofit addHttpHeader(IFTHttpHeader iFTHttpHeader) {
        this.httpHeader = iFTHttpHeader;
        return this;
    }

    public FTRetrofit addHttpHeader(String key, String value) {
        header.put(key, value);
        return this;
    }

    /**
     * Provider entries overwrite same-named key-value headers and stay in the map afterwards even
     * if the provider later stops returning them; the live map is returned, not a copy.
     */
    public Map<String, String> getHeader() {

        if (this.httpHeader != null && this.httpHeader.getHeader() != null
                && !this.httpHeader.getHeader().isEmpty()) {
            header.putAll(this.httpHeader.getHeader());
        }

        return header;
    }

    public boolean isMD5() {
        return isMD5;
    }

    public FTRetrofit setMD5(boolean MD5) {
        isMD5 = MD5;
        return this;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public FTRetrofit setMd5Key(String md5Key) {
        this.md5Key = md5Key;
        return this;
    }


    /**
     * 接口方式验签
     */
    public FTRetrofit setHeaderSign(SignWay signWay) {
        this.headerSignWay = signWay;
        return this;
    }

    /**
     * 注入body sign
     */
    public FTRetrofit setBodySign(SignWay signWay) {
        this.bodySignWay = signWay;
        return this;
    }

    public IFTHttpHeader getHttpHeader() {
        return httpHeader;
    }

    public FTHttpCallBack getmAspectResponse() {
        return mAspectResponse;
    }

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

    /**
     * A plain class yields null, logged only in debug mode, because java.lang.reflect.Proxy can
     * implement interfaces only.
     */
    public <T> T createService(Class<T> service) {

        if (!service.isInterface()) {
            if (LogUtil.isDebug()) {
                LogUtil.i(TAG, "service api必须是接口文件");
            }
            return null;
        }
        Class[] cs = {service};

        return (T) FTServiceInvocation.newInstance(cs, this);
    }


    /**
     * CacheFileUtil.init runs only when useCache is true; the proxy is then built exactly as in
     * the single-argument form.
     */
    public <T> T createService(Class<T> service, boolean useCache, String path, Activity mContext) {
        if (useCache) {
            CacheFileUtil.init(mContext, path);
        }
        return createService(service);
    }

    /**
     * 新增公参
     */
    public FTRetrofit addCommonparams(String key, IFTHttpCommParams iFTHttpCommParams) {
        // Created lazily, so getCommParams returns null until the first addCommonparams call.
        if (commParams == null) {
            commParams = new HashMap<>();
        }
        commParams.put(key, iFTHttpCommParams);
        return this;
    }


    /**
     * The key "default" makes FTServiceInvocation copy this provider's entries flat into the body
     * instead of nesting them; a second call replaces the earlier default provider.
     */
    public FTRetrofit addCommonparams(IFTHttpCommParams iFTHttpCommParams) {
        if (commParams == null) {
            commParams = new HashMap<>();
        }
        commParams.put("default", iFTHttpCommParams);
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

    /**
     * An absolute path overrides the base URL, with the check made case-insensitively. With
     * baseUrl "host/api/" and path "user" the result is "host/api/user", so no separator is added
     * between the two parts.
     */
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
