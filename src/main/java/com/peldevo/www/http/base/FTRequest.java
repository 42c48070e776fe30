/*
 * Holds the headers and body of a request already sent; setBody lets the body be replaced after
 * construction. The headers map is kept as passed, not copied.
 */
package com.peldevo.www.http.base;

import java.util.List;
import java.util.Map;

/**
 * One request as it was sent: its headers and its body.
 */
public class FTRequest {

    private Map<String, List<String>> headers;
    private String body;

    public FTRequest(Map<String, List<String>> headers, String body) {
        this.headers = headers;
        this.body = body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "FTRequest{headers=" + headers + ", body=" + body + "}";
    }
}
