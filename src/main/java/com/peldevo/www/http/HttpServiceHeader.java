package com.peldevo.www.http;

import com.welvimex.www.http.base.IFTHttpHeader;
import com.peldevo.www.logical.PELDEVOLogical;
import com.calrono.www.utils.MD5Util;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the signed header map for every request; headers and toSignMap are static and reused
 * across calls, and each caller gets its own copy.
 */
public class HttpServiceHeader implements IFTHttpHeader {

    private static HttpServiceHeader mHttpServiceHeader = null;

    private static Map<String, String> headers = new HashMap<String, String>();
    private static HashMap<String, String> toSignMap = new HashMap<String, String>();

    private HttpServiceHeader() {
    }

    public static synchronized HttpServiceHeader getInstance() {
        if (mHttpServiceHeader == null) {
            mHttpServiceHeader = new HttpServiceHeader();
            // Runs once, on the first getInstance call, so app id, version and key are read only
            // once; later changes to them are not picked up.
            init();
        }
        return mHttpServiceHeader;
    }

    private static synchronized void init() {
        try {
            String appversion = Util.getVersionName(PELDEVOLogical.appContext);
            String appid = PELDEVOLogical.getAppId();
            toSignMap.put("appid", appid);
            toSignMap.put("ver", appversion);
            toSignMap.put("security", PELDEVOLogical.getAppKey());
            headers.put("user-agent", "android");
            headers.put("appid", appid);
            headers.put("ver", appversion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each character of signWay, appends the value of the first map entry whose key starts
     * with that character. For example, signWay "tas" with keys time, appid and security gives
     * time+appid+security. Characters with no matching key add nothing.
     */
    private String getSignStrBySignWay(String signWay, HashMap<String, String> signMap) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte c : signWay.toLowerCase().getBytes()) {
                for (Map.Entry<String, String> entry : signMap.entrySet()) {
                    if (entry.getKey().toLowerCase().getBytes()[0] == c) {
                        sb.append(entry.getValue());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public synchronized Map<String, String> getHeader() {
        // Seconds, not millis; the same value goes into the signed string and the header so they
        // match.
        String timelong = System.currentTimeMillis() / 1000 + "";
        toSignMap.put("time", timelong);
        headers.put("time", timelong);
        // Returns a copy of the shared map, so a later call on another thread does not change the
        // time and sign that an earlier caller is still reading.
        headers.put("sign", MD5Util.toMD5(getSignStrBySignWay(PELDEVOLogical.getSignWay(), toSignMap)));

        return new HashMap<String, String>(headers);
    }
}
