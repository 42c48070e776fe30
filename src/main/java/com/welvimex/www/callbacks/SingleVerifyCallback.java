/*
 * Receives the verification result for a single order as a PaymentResult.
 */
package com.welvimex.www.callbacks;

import com.welvimex.www.googlepay.PaymentResult;

/**
 * 点对点校验回调
 */
public interface SingleVerifyCallback {
    void onOrderVerifyResult(PaymentResult paymentResult);
}
