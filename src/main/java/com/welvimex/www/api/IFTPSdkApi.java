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
     * @param itemType     "2" for a subscription, any other value for an in-app product
     * @param basePrice    the game's base price, sent to the payment server as base_price
     * @param extraJson    CP自需传值
     * @param iResult      支付结果回调
     * @param userId       支付用户ID，该用户ID为CP侧的唯一用户ID
     */
    void pay(Activity activity, String userId, String productID, String itemType,
                    int basePrice, String extraJson, final PaymentCallback iResult);

    /**
     * 支付接口
     *
     * @param activity     支付上下文
     * @param productID    支付product ID(谷歌后台创建product ID)
     * @param itemType     "2" for a subscription, any other value for an in-app product
     * @param basePrice    the game's base price, sent to the payment server as base_price
     * @param extraJson    CP自需传值
     * @param iResult      支付结果回调
     * @param userId       支付用户ID，该用户ID为CP侧的唯一用户ID
     */
    void pay(Activity activity, String userId, String productID, String itemType,
                    int basePrice, String extraJson, final PaymentCallbackForUnity iResult);


    /**
     * 一次性产品商品信息获取
     *
     * @param activity   必填
     * @param inApps     JSON object whose "target" array lists in-app product IDs (谷歌后台创建的商品ID)
     * @param subs       the same for subscription product IDs
     * @param iResult    商品信息回调接口
     */
    void getProductItemsInfo(Activity activity, final String inApps, String subs,
                             final UntiyGetProductsCallback iResult);

    /**
     * 商品信息批量获取
     *
     * @param activity     必填
     * @param inApps       in-app product IDs (谷歌后台创建的商品ID列表)
     * @param subs         subscription product IDs
     * @param iResult      商品信息回调接口
     */
    void getProductItemsInfo(Activity activity, final List<String> inApps, List<String> subs,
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
