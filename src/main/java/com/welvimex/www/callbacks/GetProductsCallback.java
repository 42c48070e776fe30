/*
 * Receives product details as a map keyed by string, or a failure signal.
 */
package com.welvimex.www.callbacks;

import com.welvimex.www.models.PayProduct;

import java.util.Map;

/**
 * 根据ProductID获取商品信息接口
 */
public interface GetProductsCallback {
    void onProductsInfo(Map<String, PayProduct> payProducts);
    void onFailed();

}
