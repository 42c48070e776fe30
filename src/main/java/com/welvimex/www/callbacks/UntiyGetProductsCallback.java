/*
 * String-based product callback that receives product details or a failure signal.
 */
package com.welvimex.www.callbacks;

public interface UntiyGetProductsCallback {
    void onProductsInfo(String payProducts);
    void onFailed();
}
