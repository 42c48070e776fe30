package com.welvimex.www.utils;

import com.welvimex.www.googlepay.PaymentResult;

import java.util.ArrayList;

import org.json.JSONArray;

public class JSONUtil {

    /**
     * Each result in the form sent to the game (toJSONObject(false)); a null list gives an empty
     * array.
     */
    public static JSONArray list2JSONArray(ArrayList<PaymentResult> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (PaymentResult result : list) {
                // The array keeps the list's order. A null element in the list throws
                // NullPointerException here.
                array.put(result.toJSONObject(false));
            }
        }
        return array;
    }
}
