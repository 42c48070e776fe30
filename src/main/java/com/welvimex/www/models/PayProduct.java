/*
 * Carries one store product as plain strings, and getJSONObject() gives the object form under the
 * same six key names as the fields. The price stays text, so "4.99" keeps its decimals exactly as
 * written and no floating-point rounding comes in.
 */
package com.welvimex.www.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the store describes it: price as a decimal text ("4.99"), the currency code and
 * the store's formatted price (currencySymbol).
 */
public class PayProduct {

    private String productId;
    private String price;
    private String currency;
    private String desc;
    private String title;
    private String currencySymbol;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * org.json's put drops the key when the value is null, so an unset field is left out of the
     * object rather than written as null. For these string values, put throws JSONException only
     * if the name is null, and every name here is a literal.
     */
    public JSONObject getJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("productId", productId);
        json.put("price", price);
        json.put("currency", currency);
        json.put("desc", desc);
        json.put("title", title);
        json.put("currencySymbol", currencySymbol);
        return json;
    }
}
