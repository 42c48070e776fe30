/*
 * Plain holder for one pending order: the user id, the order id and its PaymentResult, each read
 * and set through its own getter and setter, with no checks.
 */
package com.welvimex.www.db;

import com.welvimex.www.googlepay.PaymentResult;

/**
 * One row of the ftp_miss_order table: a purchase not yet verified by the server.
 */
public class MissOrderModel {

    private String user_id;
    private String order_id;
    private PaymentResult paymentResult;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public PaymentResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(PaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }
}
