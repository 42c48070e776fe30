/*
 * Builds, once, the HTTP client that order requests go through, and exposes the two order calls.
 * getInstance will not build before WELVIMEXLogical is initialised. It then wires base URL,
 * signing, POST and the device and common parameter maps into FTRetrofit, and keeps the created
 * WELVIMEXServiceApi proxy in a static field. checkTimeDif is a separate static helper that tracks
 * the clock gap between device and server.
 */
package com.welvimex.www.http;

import android.text.TextUtils;

import com.welvimex.www.http.base.FTHttpCallBack;
import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.FTResponse;
import com.welvimex.www.http.base.FTRetrofit;
import com.welvimex.www.http.base.HTTPType;
import com.welvimex.www.logical.WELVIMEXLogical;
import com.welvimex.www.models.OrderInfo;
import com.welvimex.www.http.base.LogUtil;
import com.peldevo.www.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 请求分发
 */

public class FTPHttpAgency {


    private static FTPHttpAgency mFTPHttpAgency;
    private static FTRetrofit mFTRetrofit;
    private static WELVIMEXServiceApi api;


    public static String httpUrl = "https://payment.ftstats.com/v1";

    private static String tmp_httpUrl;



    public static String getTmp_httpUrl() {
        return tmp_httpUrl;
    }

    /**
     * If the client already exists, its base URL is switched at once. Otherwise the value is used
     * when getInstance first builds the client.
     */
    public static void setTmp_httpUrl(String tmp_httpUrl) {
        FTPHttpAgency.tmp_httpUrl = tmp_httpUrl;
        if (mFTRetrofit != null) {
            mFTRetrofit.setBaseUrl(tmp_httpUrl);
        }
    }

    private FTPHttpAgency() {
    }

    public synchronized static FTPHttpAgency getInstance() {
        // Returns null and builds nothing until initialisation is done, so callers have to handle
        // null.
        if (!WELVIMEXLogical.isInit) {
            LogUtil.print("WelviMex not init.");
            return null;
        }
        if (mFTPHttpAgency == null) {
            try {
                // A non-empty override URL wins over the default.
                String url = !TextUtils.isEmpty(tmp_httpUrl) ? tmp_httpUrl : httpUrl;
                LogUtil.sendMessageReceiver("HTTP URL: " + url);

                // The device map is added under the key "device", which HeaderSignWay leaves out
                // of the signature and the verify call removes.
                mFTRetrofit = FTRetrofit.getConnection(url)
                        .setConnectTimeoutMills(10000)
                        .setHeaderSign(new HeaderSignWay())
                        .setHttpType(HTTPType.POST)
                        .addCommonparams("device", FTDeviceParams.getInstance(WELVIMEXLogical.appContext))//设备信息
                        .addCommonparams(FTPCommParams.getInstance(WELVIMEXLogical.appContext))//公共参数
                        .setmAspectResponse(null);
                api = mFTRetrofit.createService(WELVIMEXServiceApi.class);
                mFTPHttpAgency = new FTPHttpAgency();
            } catch (NumberFormatException e) {
                // Only NumberFormatException is caught. The instance then stays null and the next
                // call tries to build again.
                e.printStackTrace();
            }
        }
        return mFTPHttpAgency;
    }


    /**
     * 订单预注册。
     * @param order    订单信息
     * @param callback
     */
    public void payOrderRegist(OrderInfo order, FTHttpCallBack callback) {
        try {
            String productType = "1";
            // "subs" in any letter case maps to product type "2". Every other item type, including
            // null, maps to "1".
            if ("subs".equalsIgnoreCase(order.getItemType())) {
                productType = "2";
            }
            api.payOrderRegist(order.getUser_id(), order.getItemId(), productType, order.getPrice(), order.getBasePrice(), order.getCurrencyCode(), order.getExt_info(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单校验同步
     * @param productIds    商品id列表
     * @param transactionIds 订单id列表
     * @param tokens        google token 列表
     * @param callback      回调
     */
    public void verifyOrder(ArrayList<String> productIds, ArrayList<String> transactionIds, ArrayList<String> tokens, FTHttpCallBack callback) {
        // Any null or empty list ends the call with no request sent and the callback never
        // invoked.
        if(productIds==null||productIds.isEmpty()){
            return;
        }
        if(transactionIds==null||transactionIds.isEmpty()){
            return;
        }

        if(tokens==null||tokens.isEmpty()){
            return;
        }
        try {
            api.verifyOrder(new JSONArray(productIds), new JSONArray(transactionIds), new JSONArray(tokens), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 比较请求头中的时间与响应头 Date 中的服务端时间，累计设备与服务端的时间差；
     单次偏差超过5分钟时返回 true。
     */
    public static long timeDif = 0;//
    private static int getAdidCount = 0;//获取google_advertising_id的次数

    public static boolean checkTimeDif(FTRequest r, FTResponse rsp) {
        boolean bCheckFailed = false;
        Long requestTime = null;
        if (r != null && r.getHeaders() != null && !r.getHeaders().isEmpty() && r.getHeaders().containsKey("time")) {
            // The time header is parsed with Long.valueOf, so non-numeric text throws
            // NumberFormatException.
            requestTime = Long.valueOf(r.getHeaders().get("time").get(0));
        } else {
            // Without a time header, the device clock in seconds is corrected by the gap
            // accumulated so far.
            requestTime = System.currentTimeMillis() / 1000 + timeDif;
        }

        Long responseTime = null;
        if (rsp != null && rsp.getHeaders() != null && !rsp.getHeaders().isEmpty() && rsp.getHeaders().containsKey("Date")) {
            responseTime = Util.date2mills(rsp.getHeaders().get("Date").get(0)) / 1000;
        } else {
            // Without a Date header the gap counts as 0, so nothing is added and the check passes.
            responseTime = requestTime;
        }
        LogUtil.i("AspectResponse", "requestTime=" + requestTime);
        LogUtil.i("AspectResponse", "responseTime=" + responseTime);
        LogUtil.i("AspectResponse", "responseTime -requestTime =" + (responseTime - requestTime));

        long dif = responseTime - requestTime;
        timeDif += dif;//总时间偏移
        // Example: request time 1000 and server time 1400 give a dif of 400, which is more than
        // 300. True is returned and timeDif grows by 400. A gap of exactly 300 still passes.
        if (Math.abs(dif) > 5 * 60) {
            bCheckFailed = true;
        }
        return bCheckFailed;
    }
}
