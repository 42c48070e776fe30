/*
 * Keeps one base address's request settings: timeouts, retry count, logging, method, header
 * provider, common body parameters, MD5 signing, and the global callback and response handler. The
 * chained setters return this, so a configuration is built in one expression starting at
 * getConnection. createService then turns an interface into a dynamic proxy whose handler holds
 * this object. On each proxied call the relative path is stored here before getHttpUrl is read, so
 * the path must be set before the full URL is built.
 */
package com.selvotro.www.http.base;

import android.os.Handler;

import com.calrono.www.http.base.LogUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Holds the settings for one base address; every proxy made by createService shares this object, so
 * each call overwrites uriInterface here before sending.
 */
public class FTRetrofit {

    //超时时间,毫秒
    private int conTimeoutMills, readTimeoutMills;

    /**
     * Stays false, together with a null logTag, until setLogParams is called.
     */
    private boolean isLog;

    private String TAG = "FTRetrofit";

    //日志统一使用的tag
    private String logTag;

    private HttpURLConnection urlConn;

    //接口基地址
    private String baseUrl;

    //接口相对地址
    private String uriInterface;

    //重试次数
    private int tryCount;

    //POST,GET
    private HTTPType httpType;

    // post请求共通参数
    private HashMap<String, IFTHttpCommParams> commParams;

    //添加共通的请求头
    private IFTHttpHeader httpHeader;

    //是否开启md5加密，默认不开启
    private boolean isMD5 = false;

    /**
     * Signing happens only when isMD5 is true and this key is non-empty; the key is appended last
     * to the signed string.
     */
    private String md5Key;

    //全局接口回调
    private FTHttpCallBack mAspectResponse;

    /**
     * Passed as is to each request thread, and null unless setmResponseHandler ran.
     */
    private Handler mResponseHandler;

    /**
     * Each call builds a fresh instance, so two connections to the same address share no settings.
     */
    public static FTRetrofit getConnection(String baseUrl) {
        return new FTRetrofit(baseUrl);
    }

    private FTRetrofit(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public FTRetrofit setConnectTimeoutMills(int conTimeoutMills) {
        this.conTimeoutMills = conTimeoutMills;
        return this;
    }

    public FTRetrofit setReadTimeoutMills(int readTimeoutMills) {
        this.readTimeoutMills = readTimeoutMills;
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

    public FTRetrofit setHttpType(HTTPType httpType) {
        this.httpType = httpType;
        return this;
    }

    /**
     * A second call replaces the earlier header provider instead of adding to it.
     */
    public FTRetrofit addHttpHeader(IFTHttpHeader header) {
        this.httpHeader = header;
        return this;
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

    //生成service
    public <T> T createService(Class<T> service) {

        // Proxy accepts only interfaces, so a class is refused here: the reason is logged and the
        // caller gets null.
        if (!service.isInterface()) {
            LogUtil.i(TAG, "service api必须是接口文件");
            return null;
        }

        return (T) FTServiceInvocation.newInstance(new Class<?>[]{service}, this);
    }

    /**
     * Entries are keyed by tag, and reusing a tag replaces the earlier provider. Any tag other
     * than "default" becomes a nested JSON object of that name in each request body.
     */
    public FTRetrofit addCommonparams(String tag, IFTHttpCommParams params) {
        if (commParams == null) {
            commParams = new HashMap<>();
        }
        commParams.put(tag, params);
        return this;
    }

    /**
     * Stores under the reserved tag "default", whose entries are copied to the top level of the
     * body; calling this again replaces the previous default provider.
     */
    public FTRetrofit addCommonparams(IFTHttpCommParams params) {
        if (commParams == null) {
            commParams = new HashMap<>();
        }
        commParams.put("default", params);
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
        // A path that begins with "http" in any letter case (this includes "https") is already
        // absolute and is used alone. Otherwise it is joined to baseUrl with no separator added,
        // so base "x/api/" plus "login" gives "x/api/login". uriInterface must be set first, or
        // toLowerCase throws.
        if (uriInterface.toLowerCase().startsWith("https") || uriInterface.toLowerCase().startsWith("http")) {
            return uriInterface;
        }
        return baseUrl + uriInterface;
    }

    public String getUriInterface() {
        return uriInterface;
    }

    /**
     * FTServiceInvocation calls this under a lock on this object right before it builds each
     * request.
     */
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
