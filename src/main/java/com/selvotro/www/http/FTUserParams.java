/*
 * Supplies the "user" parameter map, holding an "id" entry that is set to null at first init and
 * never changed by this code.
 */
package com.selvotro.www.http;

import android.content.Context;

import com.selvotro.www.http.base.IFTHttpCommParams;

import java.util.HashMap;
import java.util.Map;

public class FTUserParams implements IFTHttpCommParams {
    private static FTUserParams mFTUserParams;
    private static String userid;
    private static Map<String,Object> userParams=new HashMap<>();

    private static void initCommParams(Context context) {
        userid = null;
        try {
            // HashMap accepts the null value, so the key is present with a null value.
            userParams.put("id", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //private constructor to prevent create instance outside this class
    private FTUserParams() {

    }

    public static synchronized FTUserParams getInstance(Context context) {
        if (mFTUserParams == null) {
            mFTUserParams = new FTUserParams();
            initCommParams(context);
        }
        return mFTUserParams;
    }

    /**
     * Returns the same static map on every call.
     */
    public synchronized Map<String, Object> getParams() {
        return userParams;
    }
}
