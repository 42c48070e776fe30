/*
 * Builds one shared POST client for the event-log endpoint and sends batches of LogExt records to
 * it. getInstance returns null before SDK initialisation. Otherwise it starts its own response
 * thread and handler, separate from the ad agency's, and configures FTRetrofit with
 * FTLogCommParams unkeyed and FTLogDeviceParams under "device". log2Server serialises each
 * record's JSON object into an array and passes it to the service's log method.
 */
package com.selvotro.www.http;

import com.selvotro.www.http.base.FTRetrofit;
import com.selvotro.www.http.base.HTTPType;
import com.selvotro.www.logical.DataProcessThread;
import com.selvotro.www.logical.SELVOTROLogical;
import com.selvotro.www.logical.HttpResponseHandler;
import com.selvotro.www.models.FTADConfig;
import com.calrono.www.http.base.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class FTADLogHttpAgency {

    private static FTADLogHttpAgency mFTADLogHttpAgency;
    private static FTRetrofit mFTRetrofit;
    private static SELVOTROServiceApi api;

    /**
     * Debug and release values are identical, so the debug flag does not change where logs go.
     */
    public static String httpUrl = "https://events.example";
    public static String httpUrl_debug = "https://events.example";
    /**
     * A separate static field from the ad agency's handler, bound to this class's own thread.
     */
    public static HttpResponseHandler mHttpResponseHandler;

    public static synchronized FTADLogHttpAgency getInstance() {
        if (!SELVOTROLogical.isInit) {
            LogUtil.print("SelvoTro not init.");
            return null;
        }
        if (mFTADLogHttpAgency == null) {
            DataProcessThread mSELVOTROResponseHandleThread = new DataProcessThread("SELVOTROResponseHandleThread");
            mSELVOTROResponseHandleThread.start();
            mHttpResponseHandler = new HttpResponseHandler(mSELVOTROResponseHandleThread.getLooper());

            try {
                // Same 10000 ms timeout, POST and MD5 settings as the ad client, but with only
                // log-specific common and device parameters.
                mFTRetrofit = FTRetrofit.getConnection(FTADConfig.getInstance(SELVOTROLogical.appContext).getFTAD().isDebug() ? httpUrl_debug : httpUrl)
                        .setConnectTimeoutMills(10000)
                        .setHttpType(HTTPType.POST)
                        .setMD5(false)
                        .setMd5Key(FTADConfig.getInstance(SELVOTROLogical.appContext).getFTAD().getAppKey())
                        .addCommonparams(FTLogCommParams.getInstance(SELVOTROLogical.appContext))
                        .addCommonparams("device",FTLogDeviceParams.getInstance(SELVOTROLogical.appContext))
                        .setmResponseHandler(mHttpResponseHandler)
                        .setmAspectResponse(null);

                api = mFTRetrofit.createService(SELVOTROServiceApi.class);

                // Left null when setup throws NumberFormatException, so the next call tries again;
                // the thread started for it is quit.
                mFTADLogHttpAgency = new FTADLogHttpAgency();

            } catch (NumberFormatException e) {
                e.printStackTrace();
                mSELVOTROResponseHandleThread.quit();
            }
        }
        return mFTADLogHttpAgency;
    }

    public void log2Server(ArrayList<LogExt> extsList) {
        try {
            // A null or empty list returns at once, so no empty batch is ever posted.
            if(extsList == null || extsList.size() < 1){
                return;
            }
            JSONArray array =  new JSONArray();
            for (LogExt a:
                    extsList) {
                // Records are added in list order; an exception from one record is caught below,
                // and the batch is dropped.
                array.put(a.getJSONObject());
            }
            // The handle tag is fixed at 3323 for every batch.
            api.log2Server(array,3323);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //private constructor to prevent create instance outside this class
    private FTADLogHttpAgency() {

    }

    /**
     * Affects every later log request, because the connection is static and shared.
     */
    public void setHttpUrl(String httpUrl) {
        mFTRetrofit.setBaseUrl(httpUrl);
    }
}
