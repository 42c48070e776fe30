/*
 * Handles config request results on the looper given at construction: each Message carries an
 * FTResponse in obj and an action code from ResponseHandleTag in what. Nothing is processed until
 * ApplicationContext.isInit is true, and only INIT and LOAD are acted on. Every non-empty response
 * is reported as a request_response event. On success an INIT response replaces the ad space
 * config and a LOAD response adds ad spaces. A failed INIT falls back to the cached config, or to
 * obtainByFile when none is cached, and a failed LOAD is only logged.
 */
package com.calrono.www.logical;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calrono.www.configs.FORADSConfigManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.FORLogHttpAgency;
import com.selvotro.www.http.LogExt;
import com.selvotro.www.http.base.FTResponse;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 ： 数据处理管理相关
 */
public class HttpResponseHandler extends Handler {
    private static final String TAG = "DataProcessHandler";
    public static final String ADSPACEID = "adspaceid_";

    public HttpResponseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // A message that arrives before init is dropped for good, not requeued.
            if (!ApplicationContext.isInit) {
                LogUtil.print("FORSdk not init.");
                LogUtil.sendMessageReceiver("FORSdk not init.");
                return;
            }
            // obj must be an FTResponse; any other type throws, and the outer catch ends handling
            // of that message.
            FTResponse response = (FTResponse) msg.obj;
            // Other tags such as SEND_EVENT_LOAD fall through with no action.
            switch (msg.what) {
                case ResponseHandleTag.INIT:
                    try {
                        // toString(4) pretty-prints with four-space indent; its JSONException is
                        // caught here so a failed print still lets the response be processed.
                        LogUtil.sendMessageReceiver("INIT 返回数据:\n" + response.getBody().toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dealGetConfigResult(response, ResponseHandleTag.INIT);
                    break;
                case ResponseHandleTag.LOAD:
                    try {
                        LogUtil.sendMessageReceiver("LOAD 返回数据:\n" + response.getBody().toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dealGetConfigResult(response, ResponseHandleTag.LOAD);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void dealGetConfigResult(FTResponse response, int action) {
        try {
            LogUtil.print(response.toString());
            JSONObject jsonObject = response.getBody();
            // A null or empty body ends handling with no report and no config change.
            if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
                return;
            }
            try {
                ArrayList<LogExt> logParams = new ArrayList<>();
                LogExt logExt = new LogExt();
                HashMap<String, String> logParm = new HashMap<>();
                // The action goes out as its number, for example "2001" for LOAD.
                logParm.put("action", action + "");
                logParm.put("response_code", response.getCode() + "");
                logParm.put("response_result", response.getBody() + "");
                logExt.setEvent("request_response");
                logExt.setParms(logParm);
                logParams.add(logExt);
                FORLogHttpAgency.getInstance().log2Server(logParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Success needs both HTTP 200 and result "0"; code 200 with result "1" takes the
            // failure branch, and a body without result throws JSONException, handled at the end
            // with nothing applied.
            if (response.getCode() == 200 && "0".equals(response.getBody().getString("result"))) {
                if (action == ResponseHandleTag.INIT) {
                    FORADSConfigManager.getInstance().obtainByHttp(response);
                } else {
                    FORADSConfigManager.getInstance().addAdSpaces(response, action);
                }
            } else {
                if (action == ResponseHandleTag.INIT) {
                    LogUtil.sendMessageReceiver("检查是否有本地缓存数据...");
                    // The helper is not null here because initBaseData creates it before it sets
                    // isInit.
                    Object o = FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference(FORADSConfigManager.ADSPACESCONFIG, "");
                    if (!TextUtils.isEmpty(o.toString())) {
                        LogUtil.sendMessageReceiver("发现本地缓存数据");
                        LogUtil.sendMessageReceiver("使用本地缓存数据进行初始化...");
                        FORADSConfigManager.getInstance().obtainByCache();
                    } else {
                        LogUtil.sendMessageReceiver("没有发现本地缓存数据");
                        // 此处可以走默认数据
                        FORADSConfigManager.getInstance().obtainByFile();
                    }
                } else {
                    // A failed LOAD leaves existing ad spaces untouched.
                    LogUtil.print("HTTP ERROR.");
                }
            }
        } catch (JSONException e) {
            LogUtil.sendMessageReceiver("服务器返回数据错误！");
            e.printStackTrace();
        }
    }
}
