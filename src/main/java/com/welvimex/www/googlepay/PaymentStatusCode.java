/*
 * Numeric status codes grouped by their leading digit: 1xxx for setup and inventory, 2xxx for
 * pre-order and request errors, 3xxx for the payment itself, 4xxx for consumption, and 5xxx for
 * server verification and the miss-order test code. The fields are static but not final, so any
 * code can reassign them at run time.
 */
package com.welvimex.www.googlepay;

public class PaymentStatusCode {

    //初始化失败 各种异常状态
    public static int PUBLICKEY_ERROR = 1001;//publickey为空
    public static int INIT_ERROR = 1002;

    public static int INVENTORY_INPROGRESS_ERROR = 1003;//因为已经在初始化库存了，所以queryInventoryAsync会直接异常返回
    public static int INVENTORY_EXCEPTION = 1004;
    public static int INVENTORY_FAILED = 1005;
    public static int INVENTORY_SKU_NOTFOUND = 1006;

    public static int INAPP_INPROGRESS_ERROR = 1007;

    //预下单 各种异常状态
    public static int PRE_ORDER_EXCEPTION = 2002;
    public static int PRE_ORDER_SERVER_ERROR = 2003;

    public static int CLIENT_REQUEST_ERROR = 2004;

    //支付 各种异常状态
    public static int PAYMENT_SUCCESS = 3000;
    public static int PAYMENT_FAILED = 3001;
    public static int PAYMENT_VERIFY_PAYLOAD_FAILED = 3002;
    public static int PAYMENT_VERIFY_SKU_FAILED = 3003;

    //消耗 各种异常状态
    public static int ORDER_CONSUME_INPROGRESS_ERROR = 4004;//重复请求消耗
    public static int ORDER_CONSUME_FAILED = 4005;

    //服务端验证 各种异常状态
    public static int ORDER_VERIFY_SUCCESS;
    public static int ORDER_VERIFY_EXCEPTION = 5002;
    public static int ORDER_VERIFY_SERVER_ERROR = 5003;

    //測試補單 各種異常狀態
    public static int TEST_MISSORDER = 5004;
}
