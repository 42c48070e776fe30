package com.selvotro.www.models;

import java.util.ArrayList;

/**
 * The ad server's answer: result "0" with the ads, or another result with the reason in msg.
 */
public class ADResponse {
    private String result;
    private String msg;
    private ArrayList<Ad> ads;

    /**
     * Success is the string "0", so compare it as text, not as a number.
     */
    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<Ad> getAds() {
        return ads;
    }
}
