/*
 * Receives the verification results of reissued orders as a list of PaymentResult.
 */
package com.welvimex.www.callbacks;

import com.welvimex.www.googlepay.PaymentResult;

import java.util.ArrayList;

/**
 * 订单重发回调
 */
public interface ReissueCallback {

    void onReissueVerifyResult(ArrayList<PaymentResult> results);
}
