package com.welvimex.www.api;

import android.app.Activity;

import com.welvimex.www.callbacks.GetProductsCallback;
import com.welvimex.www.callbacks.PaymentCallback;
import com.welvimex.www.callbacks.PaymentCallbackForUnity;
import com.welvimex.www.callbacks.ReissueCallback;
import com.welvimex.www.callbacks.ReissueCallbackForUnity;
import com.welvimex.www.callbacks.UntiyGetProductsCallback;

import java.util.List;

/**
 * 游戏调用SDK实例
 */
public interface IFTPSdkApi {

    /**
     * 支付接口
     *
     * @param activity     支付上下文
     * @param productID    支付product ID(谷歌后台创建product ID)
     * @param payOrderID   支付订单ID(CP自定义即可)
     * @param productCount 商品数量
     * @param extraJson    CP自需传值
     * @param iResult      支付结果回调
     * @param userId       支付用户ID，该用户ID为CP侧的唯一用户ID
     */
    void pay(Activity activity, String userId, String productID, String payOrderID,
                    int productCount, String extraJson, final PaymentCallback iResult);

    /**
     * 支付接口
     *
     * @param activity     支付上下文
     * @param productID    支付product ID(谷歌后台创建product ID)
     * @param payOrderID   支付订单ID(CP自定义即可)
     * @param productCount 商品数量
     * @param extraJson    CP自需传值
     * @param iResult      支付结果回调
     * @param userId       支付用户ID，该用户ID为CP侧的唯一用户ID
     */
    void pay(Activity activity, String userId, String productID, String payOrderID,
                    int productCount, String extraJson, final PaymentCallbackForUnity iResult);


    /**
     * 一次性产品商品信息获取
     *
     * @param activity   必填
     * @param productID  谷歌后台创建的商品ID
     * @param productCls cls 字段
     * @param iResult    商品信息回调接口
     */
    void getProductItemsInfo(Activity activity, final String productID, String productCls,
                             final UntiyGetProductsCallback iResult);

    /**
     * 商品信息批量获取
     *
     * @param activity     必填
     * @param productIDs   谷歌后台创建的商品ID列表
     * @param productClses cls 字段列表
     * @param iResult      商品信息回调接口
     */
    void getProductItemsInfo(Activity activity, final List<String> productIDs, List<String> productClses,
                             final GetProductsCallback iResult);

    /**
     * 订单重发
     *
     * @param iResult 重发订单列表返回接口
     */
    void reissuePurchase(Activity activity, ReissueCallback iResult);
    /**
     * Same as the overload above, but results reach the callback as a String instead of a list of
     * PaymentResult objects.
     */
    void reissuePurchase(Activity activity, ReissueCallbackForUnity reissueCallbackForUnity);

}
