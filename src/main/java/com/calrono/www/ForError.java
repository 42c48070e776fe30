/*
 * Lists the SDK's error codes with fixed messages. Each constant can also carry a JSON object with
 * platform details, and toString renders code, message and that object as JSON. Enum constants are
 * single shared instances, so setCode and setPlatformMessage change what every later user of that
 * constant sees.
 */
package com.calrono.www;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public enum ForError {
    INTERNAL_ERROR(1000, "FORADS internal error."),
    INVALID_REQUEST(1001, "invalid request."),
    NETWORK_ERROR(1002, "Network error."),
    NO_FILL(1003, "No offer return."),
    PLATFORM_INTERNAL_ERROR(1004, "Platform internal error."),
    INVALID_PLEAMENTID(1005, "Invalid placement id."),
    NO_AD_VALID(1006, "No ads available.Please load the ad first."),
    ALL_PLATFORM_AD_FAIL_ERROR(1007, "All platform ads failed to load."),
    NO_AD_RETURN(1008, "No ad return."),
    PLATFORM_AD_TYPE_UNKOWN(1009, "PlatForm Ad type is unkown."),
    PLATFORM_TIMEOUT_ERROR(1010, "PlatForm connect timed out."),
    NOT_THE_SPECIFIED_TIME(1011, "Not at the specified time.Please try again later"),
    AD_IS_ALREADY_SHOWING(1012, "The ad is already showing."),
    AD_IS_SHOWING(1013, "The ad is showing.Please close the ad first"),
    PLATFORM_IS_NOT_ENABLE(1014, "The platform is not enable."),
    PLATFORM_UNKOWN(1015, "The platform is unkown."),
    GET_PLATFORM_AD_ERROR(1016, "Get platform ad error. The platform ad is null."),
    PLATFORM_IS_DISPLAYING(1017, "The platform ad is displaying."),
    PLATFORM_AD_INVALIDATED(1018, "PlatForm ad is invalidated."),
    /**
     * This is the only negative code; the others run from 1000 to 1018.
     */
    UNKOWN_ERROR(-1000, "Unkown error.");
    private int code;
    private String message;
    private JSONObject platformMessage;

    ForError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getPlatformMessage() {
        // The object is created on first read, so callers never get null, and it then stays
        // attached to the constant.
        if (platformMessage == null) {
            platformMessage = new JSONObject();
        }
        return platformMessage;
    }

    public ForError setPlatformMessage(JSONObject platformMessage) {
        this.platformMessage = platformMessage;
        // Returns the constant itself so the call can be chained inside an argument.
        return this;
    }

    @Override
    public String toString() {
        try {
            // JSONObject.put with a null value removes the key, so "platformMessage" is absent
            // until one is set or read.
            return new JSONObject().put("code", getCode()).put("message", getMessage()).put("platformMessage", platformMessage).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This fallback is reached only when building the JSON throws a JSONException.
        return new Gson().toJson(this);
    }
}
