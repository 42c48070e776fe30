/*
 * Callback pair reporting a purchase's payment outcome and then its verification outcome.
 */
package com.welvimex.www.googlepay;

public interface IabCallBack {
    void onPaymentResult(final PaymentResult paymentResult);

    void onOrderVerifyResult(final PaymentResult result);
}
