/*
 * String-based payment callback, reporting the payment result and the order verification result.
 */
package com.welvimex.www.callbacks;

public interface PaymentCallbackForUnity {
    void onPaymentResult(String paymentResult);
    void onOrderVerifyResult(String paymentResult);
}
