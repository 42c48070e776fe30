/*
 * Holds the one purchase in progress in static fields, so every OrderInfo instance reads and
 * writes the same order: a value set through one instance is what any other instance's getter
 * returns. reset() nulls the strings and zeroes both prices. It must run before a new order is
 * filled in, or any field the new order leaves unset still holds the previous order's value.
 */
package com.welvimex.www.models;

/**
 * The order of the purchase in progress. Only one purchase runs at a time, so its state is static
 * and reset() clears it before the next one.
 */
public class OrderInfo {

    private static String appId;
    private static String user_id;
    private static String itemId;
    private static String itemType;
    private static int basePrice;
    //单位：分
    private static int price;
    private static String currencyCode;
    private static String ext_info;
    private static String channel;
    //FTP 服务器订单号
    private static String pOrderId;
    //Google 订单号
    private static String orderId;

    public static void reset() {
        // The chained assignment nulls all nine strings in one statement. A string field added to
        // the class has to be added here as well, or it survives reset().
        appId = user_id = itemId = itemType = currencyCode = ext_info = channel = pOrderId = orderId = null;
        basePrice = price = 0;
    }

    public void setAppId(String appId) {
        OrderInfo.appId = appId;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        OrderInfo.user_id = user_id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        OrderInfo.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        OrderInfo.itemType = itemType;
    }

    public int getBasePrice() {
        return basePrice;
    }

    /**
     * basePrice is kept apart from price, and reset() zeroes both, so 0 means that no value has
     * been set since the last reset.
     */
    public void setBasePrice(int basePrice) {
        OrderInfo.basePrice = basePrice;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        OrderInfo.price = price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        OrderInfo.currencyCode = currencyCode;
    }

    public String getExt_info() {
        return ext_info;
    }

    public void setExt_info(String ext_info) {
        OrderInfo.ext_info = ext_info;
    }

    public void setChannel(String channel) {
        OrderInfo.channel = channel;
    }

    public String getpOrderId() {
        return pOrderId;
    }

    public void setpOrderId(String pOrderId) {
        OrderInfo.pOrderId = pOrderId;
    }

    public void setOrderId(String orderId) {
        OrderInfo.orderId = orderId;
    }
}
