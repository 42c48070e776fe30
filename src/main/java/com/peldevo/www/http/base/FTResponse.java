package com.peldevo.www.http.base;

import java.util.List;
import java.util.Map;

/**
 * One answer: the HTTP code (or a negative code for a failure before any answer), its headers and
 * its body.
 */
public class FTResponse {

    private int code;
    private Map<String, List<String>> headers;
    private String body;

    /**
     * There are no setters, so a response stays as built.
     */
    public FTResponse(int code, Map<String, List<String>> headers, String body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        // Prints every header and the whole body.
        return "FTResponse{code=" + code + ", headers=" + headers + ", body=" + body + "}";
    }
}
