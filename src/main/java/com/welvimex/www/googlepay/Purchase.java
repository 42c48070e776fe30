package com.welvimex.www.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play hands it back: the signed purchase data (JSON) and its signature,
 * plus the FTP order id it was made for.
 */
public class Purchase {
    String mItemType;
    String mOrderId;
    String mSku;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;
    String mSignature;
    String mFtpOrderId;

    /**
     * Malformed purchase JSON throws JSONException. A missing key reads as an empty string rather
     * than null, and the FTP order id stays null until setmFtpOrderId is called.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public void setmFtpOrderId(String ftpOrderId) {
        mFtpOrderId = ftpOrderId;
    }
}
