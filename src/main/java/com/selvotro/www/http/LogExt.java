package com.selvotro.www.http;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event for the log server: its name and its parameters, sent as one entry of "exts".
 */
public class LogExt {

    private String event;
    private HashMap<String, String> parms;

    public void setEvent(String event) {
        this.event = event;
    }

    public void setParms(HashMap<String, String> parms) {
        this.parms = parms;
    }

    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event", event);
            // When parms is null the entry carries only "event"; a null event leaves that key out
            // as well, since put with a null value removes the name.
            if (parms != null) {
                jsonObject.put("parms", new JSONObject(parms));
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and the object as built so far is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
