package com.welvimex.www.http;

import com.welvimex.www.http.base.FTHttpCallBack;
import com.welvimex.www.http.base.annotation.HttpCallback;
import com.welvimex.www.http.base.annotation.HttpKeyName;
import com.welvimex.www.http.base.annotation.HttpPost;
import com.welvimex.www.http.base.annotation.RemoveParams;

import org.json.JSONArray;

/**
 * 业务层相关接口
 */

public interface WELVIMEXServiceApi {

    /** 订单预注册。
     * @param userId        用户id
     * @param itemId        商品id
     * @param itemType      商品类型
     * @param price         商品價格
     * @param base_price    商品原價
     * @param currencyCode  货币信息
     * @param ext           扩展信息
     * @param callback      回调
     */
    @HttpPost("/order")
    void payOrderRegist(@HttpKeyName("user_id") String userId,
                        @HttpKeyName("product_id") String itemId,
                        @HttpKeyName("product_type") String itemType,
                        @HttpKeyName("price") int price,
                        @HttpKeyName("base_price") int base_price,
                        @HttpKeyName("currency") String currencyCode,
                        @HttpKeyName("ext") String ext,
                        @HttpCallback("") FTHttpCallBack callback);

    /**
     * 订单校验同步
     * @param productIds    产品id列表
     * @param transactionIds 订单id列表
     * @param tokens        google token 列表
     * @param callback      回调
     */
    @HttpPost("/check")
    @RemoveParams({"device", "app_id", "appver", "package_name"})  //仅当前接口，移除这些公共请求参数。
    void verifyOrder(@HttpKeyName("ids") JSONArray productIds,
                     @HttpKeyName("order_ids") JSONArray transactionIds,
                     @HttpKeyName("tokens") JSONArray tokens,
                     @HttpCallback("") FTHttpCallBack callback);
}
