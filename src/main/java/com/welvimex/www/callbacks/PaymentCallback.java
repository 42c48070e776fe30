/*
 * Payment callback that adds a payment result to the single-order verification result it inherits.
 */
package com.welvimex.www.callbacks;

import com.welvimex.www.googlepay.PaymentResult;

public interface PaymentCallback extends SingleVerifyCallback {
    void onPaymentResult(PaymentResult paymentResult);
}
