/*
 * Stores the settings for one endpoint URL and turns service interfaces into dynamic proxies whose
 * calls are sent with those settings. Setters return this so they can be chained. FTHttpPostThread
 * reads the getters each time a request runs, so later changes affect later requests. The header
 * and common-parameter providers fall back to empty ones when none were added.
 */
package com.peldevo.www.http.base;

import com.peldevo.www.utils.LogUtil;
import com.welvimex.www.http.base.FTHttpCallBack;
import com.welvimex.www.http.base.HTTPType;
import com.welvimex.www.http.base.IFTHttpCommParams;
import com.welvimex.www.http.base.IFTHttpHeader;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the settings for one endpoint; createService turns an interface into a proxy that sends
 * each call through these settings.
 */
public class FTRetrofit {

    private String TAG = "FTRetrofit";
    private String baseUrl;
    private HttpURLConnection urlConn;
    /**
     * Timeouts default to 0, which the connection treats as no timeout.
     */
    private int conTimeoutMills;
    private int readTimeoutMills;
    private int tryCount;
    private boolean isLog;
    private String logTag;
    /**
     * Stays null unless set. The connection then keeps its POST default, because setting a null
     * type fails and is ignored.
     */
    private HTTPType httpType;
    private FTHttpCallBack mAspectResponse;

    private IFTHttpHeader httpHeader;

    /**
     * Each connection copies this list's entries when it is built.
     */
    private ArrayList<RequestFilter> requestFilters = new ArrayList<>();

    private IFTHttpCommParams commParams;

    private FTRetrofit(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static FTRetrofit getConnection(String url) {
        return new FTRetrofit(url);
    }

    public FTRetrofit setConnectTimeoutMills(int time) {
        conTimeoutMills = time;
        return this;
    }

    public FTRetrofit setReadTimeoutMills(int time) {
        readTimeoutMills = time;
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
        httpType = type;
        return this;
    }

    /**
     * Replaces any header provider set before, so only one is kept.
     */
    public FTRetrofit addHttpHeader(IFTHttpHeader header) {
        this.httpHeader = header;
        return this;
    }

    public IFTHttpHeader getHttpHeader() {
        // Created lazily once and cached, so later calls return the same empty provider.
        if (httpHeader == null) {
            httpHeader = new IFTHttpHeader() {
                @Override
                public Map<String, String> getHeader() {
                    return new HashMap<String, String>();
                }
            };
        }
        return httpHeader;
    }

    public FTHttpCallBack getmAspectResponse() {
        return mAspectResponse;
    }

    public FTRetrofit setmAspectResponse(FTHttpCallBack mAspectResponse) {
        this.mAspectResponse = mAspectResponse;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T createService(Class<T> service) {
        if (!service.isInterface()) {
            LogUtil.i(TAG, "service api必须是接口文件");
            return null;
        }
        return (T) FTServiceInvocation.newInstance(new Class[]{service}, this);
    }

    /**
     * Replaces any earlier provider. Its params are added to every call's JSON after the method's
     * own arguments.
     */
    public FTRetrofit addCommonparams(IFTHttpCommParams commParams) {
        this.commParams = commParams;
        return this;
    }

    public FTRetrofit addRequestFilter(RequestFilter requestFilter) {
        // Uses equals, so adding the same filter twice keeps one entry at its first position.
        if (!requestFilters.contains(requestFilter)) {
            requestFilters.add(requestFilter);
        }
        return this;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<RequestFilter> getRequestFilters() {
        return requestFilters;
    }

    public HttpURLConnection getUrlConn() {
        return urlConn;
    }

    public IFTHttpCommParams getCommParams() {
        if (commParams == null) {
            commParams = new IFTHttpCommParams() {
                @Override
                public Map<String, Object> getParams() {
                    return new HashMap<String, Object>();
                }
            };
        }
        return commParams;
    }

    public String getBaseUrl() {
        return baseUrl;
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
