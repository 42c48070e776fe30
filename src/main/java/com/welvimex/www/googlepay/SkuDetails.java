/*
 * Parses one product's JSON from Google Play into final fields, all set in the constructor; the
 * getters only return them. A missing key does not throw: optString gives an empty string and
 * optLong gives 0. Only text that is not a JSON object makes the constructor throw JSONException.
 */
package com.welvimex.www.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as Google Play describes it (one entry of its DETAILS_LIST).
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mTitle;
    private final String mDescription;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        // Micros are millionths of the currency unit, so a price of 4.99 arrives as 4990000.
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    /** The formatted price, with its currency sign. */
    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
