package com.selvotro.www.http.base;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One answer as JSON: the HTTP code (or a negative code for a failure before any answer), its
 * headers, its body, and the body of the request it answers.
 */
public class FTResponse {

    /**
     * Below zero when no HTTP answer arrived at all; otherwise the status as received, so a
     * non-200 value is still an answer.
     */
    private int code;
    private Map<String, List<String>> headers;
    private JSONObject body;
    private String request;

    public FTResponse(int code, Map<String, List<String>> headers, JSONObject body, String request) {
        this.code = code;
        this.headers = headers;
        this.body = body;
        this.request = request;
    }

    public int getCode() {
        return code;
    }

    public JSONObject getBody() {
        return body;
    }

    public String getRequest() {
        return request;
    }

    @Override
    public String toString() {
        // The whole body and request text go into the string, so it can grow as large as the
        // answer itself.
        return "FTResponse{code=" + code + ", headers=" + headers + ", body=" + body + ", request=" + request + "}";
    }
}
