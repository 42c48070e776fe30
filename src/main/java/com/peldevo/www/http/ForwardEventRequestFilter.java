/*
 * Request filter that, when the ad-event config enables SDK forwarding, parses each outgoing body
 * as JSON and hands it to the forwarding-rules matcher before the request is sent. It never alters
 * the request and returns the same object, so later filters see the original headers and body.
 */
package com.peldevo.www.http;

import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.RequestFilter;
import com.peldevo.www.thirdevent.ForwardRulesMatchManager;
import com.peldevo.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 访问入口函数之前判断是否需要将用户 触发的（无设备的，有设备的）的数据上报内容进行转发到其他点
 */

public class ForwardEventRequestFilter implements RequestFilter {


    /**
     * The holder class gives lazy, thread-safe creation of the single instance on the first
     * getInstance call.
     */
    private static class ForwardEventRequestFilterHolder {
        private static final ForwardEventRequestFilter INSTANCE = new ForwardEventRequestFilter();
    }

    private ForwardEventRequestFilter() {
    }

    public static final ForwardEventRequestFilter getInstance() {
        return ForwardEventRequestFilterHolder.INSTANCE;
    }

    @Override
    public FTRequest dealWithRequest(FTRequest request) {
        try {
            boolean isUseSdkForwardEvent = AdEventConfigManager.getInstance().getFTD().isUseSdkForwardEvent();
            if (isUseSdkForwardEvent) {
                LogUtil.testPrint("开始进行转发规则匹配...");
                ForwardRulesMatchManager.getInstance().forwardEventData(new JSONObject(request.getBody()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }
}
