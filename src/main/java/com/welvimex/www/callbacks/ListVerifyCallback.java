/*
 * Receives the verification results for a batch of reissued orders as one list.
 */
package com.welvimex.www.callbacks;

import com.welvimex.www.googlepay.PaymentResult;

import java.util.ArrayList;

/**
 * 重发订单校验回调
 */
public interface ListVerifyCallback {
    void onOrderVerifyResult(ArrayList<PaymentResult> results);
}
