/*
 * Builds one shared POST client for the ad-serving endpoint and sends ad space requests through
 * it. getInstance returns null until SELVOTROLogical.isInit is set. On the first successful call
 * it starts a background thread and wraps that thread's looper in an HttpResponseHandler. It then
 * configures FTRetrofit with the common, device, app and user parameter providers and that
 * handler. getAds and cacheAds turn each AdSpace's info string into a JSON object, gather them
 * into an array, and pass the array with a handle tag to the shared service proxy.
 */
package com.selvotro.www.http;

import com.selvotro.www.http.base.FTRetrofit;
import com.selvotro.www.http.base.HTTPType;
import com.selvotro.www.logical.DataProcessThread;
import com.selvotro.www.logical.SELVOTROLogical;
import com.selvotro.www.logical.HttpResponseHandler;
import com.selvotro.www.logical.ResponseHandleTag;
import com.selvotro.www.models.AdSpace;
import com.selvotro.www.models.FTADConfig;
import com.calrono.www.http.base.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FTADHttpAgency {
    private static FTADHttpAgency mFTADHttpAgency;
    private static FTRetrofit mFTRetrofit;
    private static SELVOTROServiceApi api;
    /**
     * Both URLs hold the same value, so the FTADConfig debug flag read at setup does not change
     * the endpoint.
     */
    public static String httpUrl       = "https://serving.example/ad";
    public static String httpUrl_debug = "https://serving.example/ad";
    /**
     * Replaced on every setup attempt, including one that fails, so it always refers to the
     * handler of the latest thread started here.
     */
    public static HttpResponseHandler mHttpResponseHandler;

    public static synchronized FTADHttpAgency getInstance() {
        // Callers must check for null, because nothing is built before SDK initialisation.
        if (!SELVOTROLogical.isInit) {
            LogUtil.print("SelvoTro not init.");
            return null;
        }
        if (mFTADHttpAgency == null) {
            // The thread is started before its looper is read, since the handler must be bound to
            // that running thread's looper.
            DataProcessThread mSELVOTROResponseHandleThread = new DataProcessThread("SELVOTROResponseHandleThread");
            mSELVOTROResponseHandleThread.start();
            mHttpResponseHandler = new HttpResponseHandler(mSELVOTROResponseHandleThread.getLooper());



            try {
                // Connect timeout is 10000 ms with MD5 signing off and the app key as the MD5 key;
                // the first provider is added unkeyed, the others under "device", "app" and
                // "user".
                mFTRetrofit = FTRetrofit.getConnection(FTADConfig.getInstance(SELVOTROLogical.appContext).getFTAD().isDebug() ? httpUrl_debug : httpUrl )
                        .setConnectTimeoutMills(10000)
                        .setHttpType(HTTPType.POST)
                        .setMD5(false)
                        .setMd5Key(FTADConfig.getInstance(SELVOTROLogical.appContext).getFTAD().getAppKey())
                        .addCommonparams(FTCommParams.getInstance(SELVOTROLogical.appContext))
                        .addCommonparams("device",FTDeviceParams.getInstance(SELVOTROLogical.appContext))
                        .addCommonparams("app",FTAppParams.getInstance(SELVOTROLogical.appContext))
                        .addCommonparams("user",FTUserParams.getInstance(SELVOTROLogical.appContext))
                        .setmResponseHandler(mHttpResponseHandler)
                        .setmAspectResponse(null);

                // The proxy is static, so every caller of getAds or cacheAds shares this one
                // configured connection.
                api = mFTRetrofit.createService(SELVOTROServiceApi.class);

                // Only set when setup succeeds; after a NumberFormatException the instance stays
                // null, its thread is quit, and the next call retries with a new one.
                mFTADHttpAgency = new FTADHttpAgency();

            } catch (NumberFormatException e) {
                // Only NumberFormatException is caught here; any other exception escapes
                // getInstance.
                e.printStackTrace();
                mSELVOTROResponseHandleThread.quit();
            }
        }
        return mFTADHttpAgency;
    }

    //private constructor to prevent create instance outside this class
    private FTADHttpAgency() {}


    /**
     * The handle tag is always GET_AND_SHOW_ADS, whatever the caller wants. A null list or bad
     * entry is caught and printed, and no request is sent. An empty list still sends an empty
     * array.
     */
    public void getAds(String tag,ArrayList<AdSpace> adSpaceList) {
        try {
            JSONArray array =  new JSONArray();
            JSONObject adspaceJSONObject;
            for (AdSpace a:
                    adSpaceList) {
                // getAdSpaceInfo must be JSON object text, otherwise JSONObject throws and the
                // whole batch is dropped.
                adspaceJSONObject = new JSONObject(a.getAdSpaceInfo());
                array.put(adspaceJSONObject);
            }
            // The handle tag the response handler receives for this request.
            api.getADS(tag, array,ResponseHandleTag.GET_AND_SHOW_ADS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each space's cached ad is removed while the loop runs. If the third entry fails to parse,
     * the first two caches are already gone and no request is made.
     */
    public void cacheAds(String tag, ArrayList<AdSpace> adSpaceList, int handleTag) {
        try {
            JSONArray array =  new JSONArray();
            JSONObject adspaceJSONObject;
            for (AdSpace a:
                    adSpaceList) {
                adspaceJSONObject = new JSONObject(a.getAdSpaceInfo());
                array.put(adspaceJSONObject);
                //cleanCache
                SELVOTROLogical.removeCachedAd(HttpResponseHandler.ADSPACEID + a.getId());

            }
            api.getADS(tag,array,handleTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the base URL on the shared connection, so all later requests from every caller use
     * it.
     */
    public void setHttpUrl(String httpUrl) {
        LogUtil.print("setHttpUrl = " + httpUrl);
        mFTRetrofit.setBaseUrl(httpUrl);
    }
}
