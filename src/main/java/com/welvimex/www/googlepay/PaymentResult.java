package com.welvimex.www.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of a payment or of its verification, as the game gets it. status: "0" verified, "1"
 * purchased and not yet verified, "2" failed or not finished (the flow ends on it), "3" verification
 * failed and dropped, "4" verification failed and kept for a reissue.
 */
public class PaymentResult {
    //FTP 服务器订单号
    public String id;
    //Google 订单号
    public String orderID;
    public String userID;
    public String productID;
    public String ext;
    /**
     * Starts as "2", so a result that was never filled in reads as failed or not finished.
     */
    public String status = "2";
    public String errorCode;
    public String errorDesc;
    public String currency;
    //单位：分
    public int price;
    public String paymentType;
    public String expiryTime;
    public Purchase googlePurchase;

    public PaymentResult() {
    }

    /**
     * Reads the form written by toJSONObject(true), Google purchase included.
     */
    public PaymentResult(String json) throws JSONException {
        // Throws JSONException unless the text is a JSON object.
        JSONObject o = new JSONObject(json);
        // toJSONObject leaves null fields out, and a missing key reads back as null here, so nulls
        // survive the round trip.
        id = o.optString("id", null);
        orderID = o.optString("orderID", null);
        userID = o.optString("userID", null);
        productID = o.optString("productID", null);
        ext = o.optString("ext", null);
        // A missing status keeps the default "2".
        status = o.optString("status", status);
        errorCode = o.optString("errorCode", null);
        errorDesc = o.optString("errorDesc", null);
        currency = o.optString("currency", null);
        // Price is in hundredths of the currency unit, e.g. 199 for 1.99. A missing price reads as
        // 0.
        price = o.optInt("price");
        paymentType = o.optString("paymentType", null);
        expiryTime = o.optString("expiryTime", null);
        JSONObject purchase = o.optJSONObject("googlePurchase");
        if (purchase != null) {
            // Unlike the other fields, these three are required. A stored purchase missing one of
            // them makes the whole read throw.
            googlePurchase = new Purchase(purchase.getString("itemType"), purchase.getString("originalJson"), purchase.getString("signature"));
            // The server order id is optional and may be null.
            googlePurchase.setmFtpOrderId(purchase.optString("ftpOrderId", null));
        }
    }

    /**
     * @param withPurchase true for the stored form, which keeps the Google purchase (data and
     *                     signature) so the order can be verified again; false for the game
     */
    public JSONObject toJSONObject(boolean withPurchase) {
        // put with a null value leaves the key out, so null fields don't appear in the JSON.
        JSONObject o = new JSONObject();
        try {
            o.put("id", id);
            o.put("orderID", orderID);
            o.put("userID", userID);
            o.put("productID", productID);
            o.put("ext", ext);
            o.put("status", status);
            o.put("errorCode", errorCode);
            o.put("errorDesc", errorDesc);
            o.put("currency", currency);
            o.put("price", price);
            o.put("paymentType", paymentType);
            o.put("expiryTime", expiryTime);
            // The game's form (false) carries neither the raw purchase data nor the signature.
            if (withPurchase && googlePurchase != null) {
                JSONObject purchase = new JSONObject();
                purchase.put("itemType", googlePurchase.mItemType);
                purchase.put("originalJson", googlePurchase.mOriginalJson);
                purchase.put("signature", googlePurchase.mSignature);
                purchase.put("ftpOrderId", googlePurchase.mFtpOrderId);
                o.put("googlePurchase", purchase);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public Purchase getGooglePurchase() {
        return googlePurchase;
    }

    public void setGooglePurchase(Purchase googlePurchase) {
        this.googlePurchase = googlePurchase;
    }
}
