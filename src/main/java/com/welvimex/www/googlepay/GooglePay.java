/*
 * Runs Google Play in-app billing through one shared instance: purchases, product lookups, and
 * recovery and server verification of owned purchases. A purchase passes through process,
 * mGotInventoryListener, server order registration, launchPurchase, mPurchaseFinishedListener,
 * consumption for non-subscription items in mConsumeFinishedListener, and finally verifyOrders.
 * All entry points share one lazily set-up IabHelper, the stored Activity, and the current
 * OrderInfo and PaymentResult, so one flow at a time is expected; process enforces this with
 * inProcess. The host forwards onActivityResult to the helper and calls onDestroy to release the
 * helper and the receiver.
 */
package com.welvimex.www.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welvimex.www.callbacks.GetProductsCallback;
import com.welvimex.www.callbacks.ListVerifyCallback;
import com.welvimex.www.callbacks.SingleVerifyCallback;
import com.welvimex.www.db.FTPDBUtil;
import com.welvimex.www.http.FTPHttpAgency;
import com.welvimex.www.http.base.FTHttpCallBack;
import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.FTResponse;
import com.welvimex.www.logical.WELVIMEXLogical;
import com.welvimex.www.models.FTPConfig;
import com.welvimex.www.models.OrderInfo;
import com.welvimex.www.models.PayProduct;
import com.welvimex.www.http.base.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the broadcast listener so the receiver registered after each successful setup has a
 * target; its callback here only logs.
 */
public class GooglePay implements IabBroadcastReceiver.IabBroadcastListener {

    private static String TAG = "GooglePay";

    /**
     * Passed to enableDebugLogging on every newly built helper.
     */
    private boolean isDebug = false;

    /**
     * Request code handed to launchPurchaseFlow for the purchase screen.
     */
    private static final int RC_REQUEST = 1;

    /**
     * When true, the list form of verifyPurchase first recovers owned purchases through
     * queryGoogleMissOrders; the single-order form resets it to false before verifying.
     */
    public static boolean reissuePurchase = false;
    /**
     * Set at the start of process, getProductInfo and queryGoogleMissOrders, and process refuses
     * to start while it is true. Within this class only the recovery listener sets it back to
     * false.
     */
    public static boolean inProcess = false;
    /**
     * When set outside recovery, verifyOrders replaces the HTTP code with 10, so the verification
     * reports TEST_MISSORDER and no missed-order entry is deleted.
     */
    public static boolean debugMissOrder = false;

    /**
     * JSON keys of the developer payload built in launchPurchase: the first holds the server order
     * id used for verification, the second holds the caller's ext string.
     */
    private static String FTP_PAYLOAD_NAME = "ftp_payload";
    private static String GAME_PAYLOAD_NAME = "game_payload";

    /**
     * Built on first use by any entry point and then shared; set back to null whenever setup fails
     * or is found unfinished, so the next call builds it again.
     */
    private IabHelper mHelper;
    /**
     * Registered on the stored Activity after each successful setup and unregistered in onDestroy.
     */
    private IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Callbacks of the latest process and getProductInfo calls. The shared listeners read them
     * when async results arrive, so a newer call changes where pending results go.
     */
    private IabCallBack payCallback;
    private GetProductsCallback productCallback;

    /**
     * Order of the current purchase. launchPurchase replaces its ext info with the payload JSON,
     * and verifyDeveloperPayload compares purchases against its server order id.
     */
    private OrderInfo orderInfo;
    private Activity mActivity;
    /**
     * Filled step by step during one purchase and handed to every callback of that flow.
     */
    private PaymentResult paymentResult;


    /**
     * Private, so the holder's instance is the only one.
     */
    private GooglePay() {
    }

    /**
     * The holder class is loaded, and the instance built, on the first call; later calls return
     * the same object.
     */
    public static final GooglePay getInstance() {
        return GooglePayManagerHolder.INSTANCE;
    }

    /**
     * GooglePay 单例模式
     */
    private static class GooglePayManagerHolder {
        private static final GooglePay INSTANCE = new GooglePay();
    }

    /**
     * 支付入口
     */
    public void process(Activity activity, String userID, String itemId, String itemType, int basePrice, String ext, IabCallBack payCallback) {
        // A second purchase while the flag is set gets an immediate in-progress result and leaves
        // the shared order state untouched.
        if (inProcess) {
            LogUtil.i(TAG, "Already in precess");

            PaymentResult paymentResult = new PaymentResult();
            paymentResult.setExt(ext);
            paymentResult.setProductID(itemId);
            paymentResult.setUserID(userID);
            paymentResult.setStatus("2");
            paymentResult.setErrorCode(PaymentStatusCode.INAPP_INPROGRESS_ERROR + "");
            paymentResult.setErrorDesc("An order already exists that is being processed.");

            payCallback.onPaymentResult(paymentResult);
            return;
        }
        // Marks the instance busy before any async work starts.
        inProcess = true;
        OrderInfo.reset();

        // Price, currency and the server order id are added later by the inventory listener, and
        // launchPurchase replaces ext info with the payload JSON.
        orderInfo = new OrderInfo();
        orderInfo.setAppId(FTPConfig.getInstance(activity).getFTP().getAppId());
        orderInfo.setUser_id(userID);
        orderInfo.setItemId(itemId);
        orderInfo.setBasePrice(basePrice);
        orderInfo.setExt_info(ext);
        orderInfo.setChannel("google");
        orderInfo.setItemType(itemType);//订阅 或 消耗

        mActivity = activity;
        this.payCallback = payCallback;

        // A fresh result for this call; the identifying fields set here accompany every error or
        // success report of the flow.
        paymentResult = new PaymentResult();
        paymentResult.setExt(ext);
        paymentResult.setProductID(itemId);
        paymentResult.setUserID(userID);

        // Without a helper, setup runs first and the inventory query starts from its completion
        // callback; with an existing helper, the query starts right away.
        if (mHelper == null) {
            String appKey = FTPConfig.getInstance(activity).getFTP().getGooglePublicKey();
            // Without the public key no helper is built, and the call ends here with
            // PUBLICKEY_ERROR.
            if (TextUtils.isEmpty(appKey)) {
                Log.d(TAG, "Problem setting up In-app Billing: publicKey is null,check your ftp_config.json");
                mHelper = null;
                paymentResult.setErrorCode(PaymentStatusCode.PUBLICKEY_ERROR + "");
                paymentResult.setErrorDesc("Problem setting up In-app Billing: publicKey is null,check your ftp_config.json");
                payCallback.onPaymentResult(paymentResult);
                return;
            }
            mHelper = new IabHelper(activity, appKey);
            mHelper.enableDebugLogging(isDebug);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    // A failed setup clears mHelper so a later call starts over.
                    if (!result.isSuccess()) {
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                        mHelper = null;
                        paymentResult.setErrorCode(PaymentStatusCode.INIT_ERROR + "");
                        paymentResult.setErrorDesc(result.getMessage() + ". You should login google play application first to use google payment.");
                        payCallback.onPaymentResult(paymentResult);
                        return;
                    }

                    // Listens for the Play purchases-updated broadcast on the stored Activity.
                    mBroadcastReceiver = new IabBroadcastReceiver(GooglePay.this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                    LogUtil.i(TAG, "Setup successful. Querying inventory.");
                    try {
                        // Only the requested SKU is queried. It goes in the subscription list for
                        // "subs" and in the in-app list for every other type.
                        if ("subs".equals(itemType)) {
                            mHelper.queryInventoryAsync(true, null, Arrays.asList(itemId), mGotInventoryListener);
                        } else {
                            mHelper.queryInventoryAsync(true, Arrays.asList(itemId), null, mGotInventoryListener);
                        }
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                        complain("Error querying inventory. Another async operation in progress.");
                        paymentResult.setErrorCode(PaymentStatusCode.INVENTORY_INPROGRESS_ERROR + "");
                        paymentResult.setErrorDesc("Error querying inventory. Another async operation in progress.");
                        payCallback.onPaymentResult(paymentResult);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        paymentResult.setErrorCode(PaymentStatusCode.INVENTORY_EXCEPTION + "");
                        paymentResult.setErrorDesc(e.getMessage());
                        payCallback.onPaymentResult(paymentResult);
                        return;
                    }
                }
            });

        } else {
            // An existing helper whose setup never finished is dropped and the call fails with
            // INIT_ERROR; the next call builds a new helper.
            if (!mHelper.mSetupDone) {
                mHelper = null;
                JSONObject result = new JSONObject();
                try {
                    result.put("is_success", false);
                    result.put("error", "mHelper not setup.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                paymentResult.setErrorCode(PaymentStatusCode.INIT_ERROR + "");
                paymentResult.setErrorDesc("Google mHelper not setup.");
                payCallback.onPaymentResult(paymentResult);
                return;
            }

            // The same single-SKU query as after a fresh setup.
            try {
                if ("subs".equals(itemType)) {
                    mHelper.queryInventoryAsync(true, null, Arrays.asList(itemId), mGotInventoryListener);
                } else {
                    mHelper.queryInventoryAsync(true, Arrays.asList(itemId), null, mGotInventoryListener);
                }
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
                complain("Error querying inventory. Another async operation in progress.");
                paymentResult.setErrorCode(PaymentStatusCode.INVENTORY_INPROGRESS_ERROR + "");
                paymentResult.setErrorDesc("Error querying inventory. Another async operation in progress.");
                payCallback.onPaymentResult(paymentResult);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                paymentResult.setErrorCode(PaymentStatusCode.INVENTORY_EXCEPTION + "");
                paymentResult.setErrorDesc(e.getMessage());
                payCallback.onPaymentResult(paymentResult);
                return;
            }
        }
    }

    /*************************************************************************************
     *******************************获取商品信息******************************************
     *************************************************************************************/

    public void getProductInfo(Activity activity, List<String> inAppSkus, List<String> subsSkus, GetProductsCallback callback) {
        // Product lookup sets the same busy flag that process checks.
        inProcess = true;

        // Kept in a field because mProductInfoQueryListener is shared and reads the callback when
        // results arrive.
        productCallback = callback;
        mActivity = activity;

        // Setup follows the same pattern as process, but every failure goes to callback.onFailed
        // without detail.
        if (mHelper == null) {
            String appKey = FTPConfig.getInstance(activity).getFTP().getGooglePublicKey();

            if (TextUtils.isEmpty(appKey)) {
                Log.d(TAG, "Problem setting up In-app Billing: publicKey is null,check your ftp_config.json");
                mHelper = null;
                callback.onFailed();
                return;
            }

            mHelper = new IabHelper(activity, appKey);
            mHelper.enableDebugLogging(isDebug);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

                @Override
                public void onIabSetupFinished(IabResult result) {

                    if (!result.isSuccess()) {
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                        mHelper = null;
                        callback.onFailed();
                        return;
                    }

                    mBroadcastReceiver = new IabBroadcastReceiver(GooglePay.this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                    Log.d(TAG, "Setup successful. Querying inventory.");
                    try {
                        // Both SKU lists are passed through unchanged, and the results go to
                        // mProductInfoQueryListener.
                        mHelper.queryInventoryAsync(true, inAppSkus, subsSkus, mProductInfoQueryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        complain("Error querying inventory. Another async operation in progress.");
                        callback.onFailed();
                    } catch (Exception e) {
                        callback.onFailed();
                    }
                }
            });

        } else {
            if (mHelper.mSetupDone) {
                try {
                    mHelper.queryInventoryAsync(true, inAppSkus, subsSkus, mProductInfoQueryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error querying inventory. Another async operation in progress.");
                    callback.onFailed();
                } catch (Exception e) {
                    callback.onFailed();
                }
            } else {
                // An unfinished helper is discarded so the next call rebuilds it.
                mHelper = null;
                callback.onFailed();
            }
        }
    }

    /*************************************************************************************
     *********************************执行购买的回调****************************************
     *************************************************************************************/

    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Handles the single-SKU query started by process. It reports a failed query, consumes an
        // owned in-app copy, or prices the SKU and registers an order on the server before
        // launching the purchase.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.i(TAG, "onQueryInventoryFinished");
            // A null inventory ends the flow with INVENTORY_FAILED.
            if (inventory == null) {
                Log.i(TAG, "inventory == null");
                paymentResult.setErrorCode(PaymentStatusCode.INVENTORY_FAILED + "");
                paymentResult.setErrorDesc("Query inventory failed.");
                payCallback.onPaymentResult(paymentResult);
                return;
            }
            try {
                Log.i(TAG, "item type == orderInfo.getItemType()");
                // An owned, unconsumed in-app copy of the SKU is consumed instead of buying again.
                // Its server order id is read from the payload so that verification after
                // consumption targets the earlier order. The flow then continues in
                // mConsumeFinishedListener, which reports only through onOrderVerifyResult.
                if ("inapp".equals(orderInfo.getItemType())) {
                    Purchase ownedPurchase = inventory.getPurchase(orderInfo.getItemId());
                    if (ownedPurchase != null) {//如果商品是消耗品，先查询当前商品是否有已经购买但未消耗性的订单
                        Log.i(TAG, "消耗已有订单");
                        try {
                            String devPayload = ownedPurchase.getDeveloperPayload();
                            // If the payload isn't JSON or lacks the key, paymentResult.id keeps
                            // its earlier value and consumption still starts.
                            JSONObject payloadJson = new JSONObject(devPayload);
                            String ftpOrderId = payloadJson.getString(FTP_PAYLOAD_NAME);
                            paymentResult.id = ftpOrderId;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mHelper.consumeAsync(ownedPurchase, mConsumeFinishedListener);
                        return;
                    }
                }
            } catch (IabHelper.IabAsyncInProgressException e) {
                complain("Error consuming gas. Another async operation in progress.");
            }

            Log.d(TAG, "Query inventory finished.");

            SkuDetails skuDetails = inventory.getSkuDetails(orderInfo.getItemId());

            Map<String, SkuDetails> skuMap = inventory.mSkuMap;

            for (Map.Entry<String, SkuDetails> item : skuMap.entrySet()) {
                Log.i(TAG, "key=" + item.getKey() + ",value=" + item.getValue());
            }

            // A SKU the store does not return ends the flow with INVENTORY_SKU_NOTFOUND.
            if (skuDetails == null) {
                Log.i(TAG, "Google sku not found. Payment cancelled.");
                paymentResult.setErrorCode(PaymentStatusCode.INVENTORY_SKU_NOTFOUND + "");
                paymentResult.setErrorDesc("Google sku not found. Payment cancelled.");
                payCallback.onPaymentResult(paymentResult);
                return;
            }
            //获取当前商品价格 换算 分  currencyCode 币种
            int price = Math.round(skuDetails.getPriceAmountMicros() / 10000L);
            String currencyCode = skuDetails.getPriceCurrencyCode();

            // The price is kept in hundredths of the currency unit: micros divided by 10000 with
            // integer division. For example, 4,990,000 micros gives 499, and 4,995,000 also gives
            // 499, because the fraction is dropped before Math.round sees the value.
            orderInfo.setPrice(price);
            orderInfo.setCurrencyCode(currencyCode);

            paymentResult.price = price;
            paymentResult.currency = currencyCode;

            // The server creates its own order first; the returned id becomes the payload that
            // ties the Google purchase back to that order.
            FTPHttpAgency.getInstance().payOrderRegist(orderInfo, new FTHttpCallBack() {

                @Override
                public void onResponse(int httpCode, FTRequest mRequest, FTResponse mResponse, String tag) {
                    LogUtil.i(TAG, "code = " + httpCode + "\nrequest = " + mRequest + "\nresponse = " + mResponse);
                    // Only HTTP 200 with a non-empty body whose result is "0" continues to
                    // launchPurchase. Every other outcome reports through onPaymentResult with a
                    // code showing where it failed.
                    if (httpCode == 200) {
                        String body = mResponse.getBody();
                        LogUtil.print("body=" + body);
                        if (!TextUtils.isEmpty(body)) {

                            try {
                                JSONObject bodyJson = new JSONObject(body);
                                // The returned id is stored in orderInfo and paymentResult before
                                // launchPurchase reads it. A missing id or error_code key throws
                                // and reports PRE_ORDER_EXCEPTION.
                                if ("0".equalsIgnoreCase(bodyJson.getString("result"))) {
                                    String ftpOrderId = bodyJson.getString("id");
                                    //客户端预创建FTP服务器订单成功
                                    orderInfo.setpOrderId(ftpOrderId);
                                    paymentResult.id = ftpOrderId;
                                    launchPurchase();
                                    return;
                                } else {
                                    //客户端预创建FTP服务器订单失败
                                    String errorCode = bodyJson.getString("error_code");
                                    paymentResult.setErrorCode(errorCode);
                                    paymentResult.setErrorDesc("Prepare order regist failed. Server error code:" + errorCode);
                                    payCallback.onPaymentResult(paymentResult);
                                    return;
                                }
                            } catch (JSONException e) {
                                //客户端预创建FTP服务器订单出现异常
                                paymentResult.setErrorCode(PaymentStatusCode.PRE_ORDER_EXCEPTION + "");
                                paymentResult.setErrorDesc("Regist order fail. catch exception : " + e.getMessage());
                                payCallback.onPaymentResult(paymentResult);
                                return;
                            }
                        } else {
                            //客户端预创建FTP服务器订单返回body为空
                            paymentResult.setErrorCode(PaymentStatusCode.PRE_ORDER_SERVER_ERROR + "");
                            paymentResult.setErrorDesc("server error. return body is null");
                            payCallback.onPaymentResult(paymentResult);
                            return;
                        }
                        //客户端预创建FTP服务器订单网络错误
                    } else {
                        // -101 is reported as CLIENT_REQUEST_ERROR; any other non-200 code is
                        // reported as PRE_ORDER_SERVER_ERROR.
                        if (-101 == httpCode) {
                            paymentResult.setErrorCode(PaymentStatusCode.CLIENT_REQUEST_ERROR + "");
                            paymentResult.setErrorDesc("http request failed.Please check your network. ");
                        } else {
                            paymentResult.setErrorCode(PaymentStatusCode.PRE_ORDER_SERVER_ERROR + "");
                            paymentResult.setErrorDesc("http or server error.Please check your params. ");
                        }
                    }
                    // Reached only for non-200 codes, since each 200 branch returns on its own.
                    payCallback.onPaymentResult(paymentResult);
                }
            });

        }
    };


    /**
     * Builds the developer payload and starts the Play purchase flow with
     * mPurchaseFinishedListener as the listener for its outcome.
     */
    private void launchPurchase() {
        Log.i(TAG, "launchPurchase");

        // Example: ext "lvl5" and server id "A1" give a JSON object mapping the game key to "lvl5"
        // and the server key to "A1". That string replaces ext info and is sent as the payload,
        // which verifyDeveloperPayload and recovery parse later.
        JSONObject payloadJson = new JSONObject();
        try {
            payloadJson.put(GAME_PAYLOAD_NAME, orderInfo.getExt_info());
            payloadJson.put(FTP_PAYLOAD_NAME, orderInfo.getpOrderId());

            orderInfo.setExt_info(payloadJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The item type selects the purchase type: "subs" for subscriptions and "inapp" for
            // everything else.
            if ("subs".equals(orderInfo.getItemType())) {
                mHelper.launchPurchaseFlow(mActivity, orderInfo.getItemId(), "subs", null, RC_REQUEST, mPurchaseFinishedListener, orderInfo.getExt_info());
            } else {
                mHelper.launchPurchaseFlow(mActivity, orderInfo.getItemId(), "inapp", null, RC_REQUEST, mPurchaseFinishedListener, orderInfo.getExt_info());
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error launching purchase flow. Another async operation in progress.");
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mProductInfoQueryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Turns each non-null SkuDetails into a PayProduct keyed by SKU. The price becomes a
        // decimal string, e.g. 4,990,000 micros gives "4.99", and the store's formatted price goes
        // into the currency symbol field.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A missing inventory or SKU map reports onFailed. The message of result is logged
            // first, so result must be non-null on this path.
            if (inventory == null || inventory.mSkuMap == null) {
                Log.i(TAG, result.getMessage());
                productCallback.onFailed();
                return;
            }
            Map<String, PayProduct> payProducts = new HashMap<>();
            LogUtil.print("QueryInventoryFinishedListener:\n" + inventory.mSkuMap);

            for (SkuDetails skuDetail : inventory.mSkuMap.values()) {
                if (skuDetail == null) continue;
                PayProduct product = new PayProduct();
                product.setProductId(skuDetail.getSku());
                product.setPrice(skuDetail.getPriceAmountMicros() / (double) 1000000 + "");
                product.setCurrency(skuDetail.getPriceCurrencyCode());
                product.setDesc(skuDetail.getDescription());
                product.setTitle(skuDetail.getTitle());
                // 展示金额
                product.setCurrencySymbol(skuDetail.getPrice());

                payProducts.put(product.getProductId(), product);
            }
            productCallback.onProductsInfo(payProducts);
        }
    };

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Reports the purchase outcome to payCallback, then passes a success on to verification.
        // Subscriptions go straight to verifyPurchase; other items are consumed first and verified
        // from mConsumeFinishedListener.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtil.print("Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                paymentResult.setErrorCode(PaymentStatusCode.PAYMENT_FAILED + "");
                paymentResult.setErrorDesc("Error purchasing: " + result);
                payCallback.onPaymentResult(paymentResult);
                return;
            }
            // Rejects a purchase whose payload does not carry the server order id registered for
            // this flow.
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                paymentResult.setErrorCode(PaymentStatusCode.PAYMENT_VERIFY_PAYLOAD_FAILED + "");
                paymentResult.setErrorDesc("Error purchasing. Authenticity verification failed.");
                payCallback.onPaymentResult(paymentResult);
                return;
            }

            Log.d(TAG, "Purchase successful.");
            // The Google order id and the server order id are copied onto the result and the
            // purchase so that verifyOrders can send both along with the purchase token.
            paymentResult.setOrderID(purchase.mOrderId);
            purchase.setmFtpOrderId(paymentResult.id);

            // The returned SKU must match the requested one. A mismatch reports
            // PAYMENT_VERIFY_SKU_FAILED, and nothing is consumed or verified.
            if (purchase.getSku().equals(orderInfo.getItemId())) {
                paymentResult.setErrorCode(PaymentStatusCode.PAYMENT_SUCCESS + "");
                paymentResult.setErrorDesc("Purchase successful.");
                paymentResult.setGooglePurchase(purchase);

                // Success is reported with status "1" before consumption and server verification;
                // their outcome follows separately through onOrderVerifyResult.
                paymentResult.setStatus("1");
                payCallback.onPaymentResult(paymentResult);

                //消耗商品
                orderInfo.setOrderId(purchase.getOrderId());
                if ("subs".equals(orderInfo.getItemType())) {
                    verifyPurchase(paymentResult, new SingleVerifyCallback() {

                        @Override
                        public void onOrderVerifyResult(PaymentResult paymentResult) {
                            payCallback.onOrderVerifyResult(paymentResult);
                        }
                    });
                } else {
                    Log.d(TAG, "Purchase is gas. Starting gas consumption.");
                    try {
                        // If consumption can't start, the error goes to onOrderVerifyResult,
                        // because onPaymentResult has already reported success.
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        complain("Error consuming gas. Another async operation in progress.");
                        paymentResult.setErrorCode(PaymentStatusCode.ORDER_CONSUME_INPROGRESS_ERROR + "");
                        paymentResult.setErrorDesc("Error consuming gas. Another async operation in progress.");
                        payCallback.onOrderVerifyResult(paymentResult);
                        return;
                    }
                }

            } else {
                paymentResult.setErrorCode(PaymentStatusCode.PAYMENT_VERIFY_SKU_FAILED + "");
                paymentResult.setErrorDesc("Error purchasing. Sku verify failed.");
                payCallback.onPaymentResult(paymentResult);
            }
        }
    };

    /**
     * Called by the registered receiver; only logs.
     */
    @Override
    public void receivedBroadcast() {
        Log.i(TAG, "receivedBroadcast: ");
    }

    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Shared by the owned-item path of the inventory listener and the post-purchase path. It
        // copies the purchase ids into paymentResult, then verifies on success or reports
        // ORDER_CONSUME_FAILED, both through onOrderVerifyResult.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtil.print("Consumption finished. Purchase: " + purchase + ", result: " + result);
            paymentResult.setOrderID(purchase.mOrderId);
            purchase.setmFtpOrderId(paymentResult.id);
            paymentResult.setGooglePurchase(purchase);

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                verifyPurchase(paymentResult, new SingleVerifyCallback() {

                    @Override
                    public void onOrderVerifyResult(PaymentResult paymentResult) {
                        payCallback.onOrderVerifyResult(paymentResult);
                    }
                });
            } else {
                complain("Error while consuming: " + result);
                paymentResult.setErrorCode(PaymentStatusCode.ORDER_CONSUME_FAILED + "");
                paymentResult.setErrorDesc("Error while consuming: " + result);
                payCallback.onOrderVerifyResult(paymentResult);
            }
        }
    };

    private void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
    }

    /**
     * True only when the purchase and the order exist, both the payload and the expected id are
     * non-empty, the payload parses as JSON, and its server key equals the stored server order id.
     * Example: a payload whose server key holds "A1" with pOrderId "A1" returns true; "A2" or a
     * missing key returns false.
     */
    private boolean verifyDeveloperPayload(Purchase p) {
        if (p == null || orderInfo == null) {
            return false;
        }
        String devPayload = p.getDeveloperPayload();
        String expectedOrderId = orderInfo.getpOrderId();
        if (TextUtils.isEmpty(devPayload) || TextUtils.isEmpty(expectedOrderId)) {
            return false;
        }
        try {
            JSONObject payloadJson = new JSONObject(devPayload);
            return expectedOrderId.equals(payloadJson.optString(FTP_PAYLOAD_NAME, null));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Forwards activity results to mHelper, which started the purchase flow with RC_REQUEST;
     * without a helper nothing happens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) return;

        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Disposes the helper and clears it so the next entry point sets up again. Exceptions from
     * dispose or from unregistering are swallowed, so this call does not throw when nothing was
     * registered.
     */
    public void onDestroy() {
        if (mHelper != null) try {
            mHelper.dispose();
        } catch (IabHelper.IabAsyncInProgressException e) {
            //ignore the exception
        }
        mHelper = null;

        if (mActivity != null) try {
            mActivity.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            //ignore the exception
        }
    }


    /**
     * 验证单个订单
     */
    public static void verifyPurchase(PaymentResult paymentResult, final SingleVerifyCallback singleVerifyCallback) {
        // Wraps one result in a list, forces normal verification by clearing reissuePurchase, and
        // unwraps the first element of the returned list. If the list is empty or reading it
        // throws, the callback receives null.
        ArrayList<PaymentResult> paymentResults = new ArrayList<>();
        paymentResults.add(paymentResult);

        reissuePurchase = false;

        verifyPurchase(paymentResults, new ListVerifyCallback() {

            @Override
            public void onOrderVerifyResult(ArrayList<PaymentResult> paymentResults) {
                try {
                    PaymentResult paymentResult = paymentResults.get(0);
                    singleVerifyCallback.onOrderVerifyResult(paymentResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    singleVerifyCallback.onOrderVerifyResult(null);
                }
            }
        });
    }

    /**
     * 批量验证订单
     */
    public static void verifyPurchase(ArrayList<PaymentResult> paymentResults, final ListVerifyCallback reissueCallback) {
        // With reissuePurchase set, owned in-app purchases are first recovered and appended to
        // paymentResults, and then the whole list is verified. Recovery uses
        // WELVIMEXLogical.mActivity and an empty user id.
        if (GooglePay.reissuePurchase) {//是否补单
            GooglePay.getInstance().queryGoogleMissOrders(WELVIMEXLogical.mActivity, "", paymentResults, reissueCallback);
        } else {
            //验证当前订单
            verifyOrders(paymentResults, reissueCallback);
        }
    }

    /**
     * 验证批量订单
     */
    private static void verifyOrders(final ArrayList<PaymentResult> paymentResults, final ListVerifyCallback reissueCallback) {

        // Three parallel lists with one entry per result, in the same order. Each result must hold
        // a Google purchase, since its token is read here.
        ArrayList<String> ftpOrderIds = new ArrayList<>();
        ArrayList<String> googleOrderIds = new ArrayList<>();
        ArrayList<String> purchaseTokens = new ArrayList<>();

        for (PaymentResult paymentResult : paymentResults) {
            ftpOrderIds.add(paymentResult.id);
            googleOrderIds.add(paymentResult.orderID);
            purchaseTokens.add(paymentResult.getGooglePurchase().getToken());
        }

        LogUtil.print("verifyPurchase 开始验证订单：" + ftpOrderIds);

        try {
            FTPHttpAgency.getInstance().verifyOrder(ftpOrderIds, googleOrderIds, purchaseTokens, new FTHttpCallBack() {

                @Override
                public void onResponse(int httpCode, FTRequest mRequest, FTResponse mResponse, String mBody) {
                    LogUtil.i(TAG, "code = " + httpCode + "\nrequest = " + mRequest + "\nresponse = " + mResponse);

                    // A copy of the HTTP code, so the debug mode can replace it while httpCode
                    // stays unchanged.
                    int code = httpCode;
                    // Compared with code below; 10 is the value the debug mode forces.
                    final String resultID = "10";

                    // Debug recovery test: outside recovery, a toast is shown on the UI thread and
                    // code becomes 10. This verification then fails with TEST_MISSORDER, and no
                    // missed-order entry is deleted.
                    if (debugMissOrder && !reissuePurchase && WELVIMEXLogical.mActivity != null) {
                        WELVIMEXLogical.mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WELVIMEXLogical.mActivity, "当前已打开补单测试模式，上线前请确保关闭此模式！", Toast.LENGTH_LONG).show();
                            }
                        });
                        code = 10;
                    }

                    if (code == 200) {
                        String body = mResponse.getBody();
                        LogUtil.print("body=" + body);
                        if (!TextUtils.isEmpty(body)) {
                            try {
                                JSONObject bodyJson = new JSONObject(body);
                                // A false status fails the whole batch with the server's
                                // error_code.
                                if (bodyJson.getBoolean("status")) {

                                    JSONArray datas = bodyJson.getJSONArray("data");

                                    // Each server entry is matched to local results by id,
                                    // ignoring case. A local result with no matching entry keeps
                                    // its earlier status and error: sending ids A and B and
                                    // receiving only A leaves B unchanged.
                                    for (int i = 0; i < datas.length(); i++) {
                                        for (PaymentResult payResult : paymentResults) {
                                            JSONObject data = datas.getJSONObject(i);
                                            String orderid = data.getString("id");
                                            if (payResult.id.equalsIgnoreCase(orderid)) {
                                                String is_test_order = "";
                                                String expiry_time = "";
                                                // Optional fields default to empty strings.
                                                if (data.has("is_test_order")) {
                                                    is_test_order = data.getString("is_test_order");
                                                }
                                                if (data.has("expiry_time")) {
                                                    expiry_time = data.getString("expiry_time");
                                                }
                                                payResult.paymentType = is_test_order;
                                                payResult.expiryTime = expiry_time;


                                                String result = data.getString("result");

                                                // Results "0" and "-1" both delete the order from
                                                // the missed-order table so it is not verified
                                                // again. Any other result deletes it only when the
                                                // error code is 100003.
                                                if ("0".equalsIgnoreCase(result)) {
                                                    /**
                                                     * 验证成功，从漏单表中删除该订单，防止重复验证
                                                     */
                                                    payResult.setStatus("0");
                                                    FTPDBUtil.getInstance().deleteMissOrderById(orderid);

                                                    payResult.setErrorCode(PaymentStatusCode.ORDER_VERIFY_SUCCESS + "");
                                                    payResult.setErrorDesc("Payment verify success.");

                                                } else if ("-1".equalsIgnoreCase(result)) {
                                                    payResult.setStatus("3");
                                                    //从漏单表中删除该订单，防止重复验证
                                                    FTPDBUtil.getInstance().deleteMissOrderById(orderid);
                                                    String error_code = data.getString("error_code");

                                                    payResult.setErrorCode(error_code);
                                                    payResult.setErrorDesc("Payment verify failed.Server error code:" + error_code);

                                                } else {
                                                    payResult.setStatus("4");
                                                    String error_code = data.getString("error_code");

                                                    payResult.setErrorCode(error_code);
                                                    payResult.setErrorDesc("Payment verify failed.Server error code:" + error_code);

                                                    if ("100003".equalsIgnoreCase(error_code)) {//无效订单
                                                        FTPDBUtil.getInstance().deleteMissOrderById(orderid);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    String error_code = bodyJson.getString("error_code");
                                    String errorDesc = "Payment verify failed.Server error code:" + error_code;
                                    verifyFailed(paymentResults, error_code, errorDesc, reissueCallback);
                                    return;
                                }

                                // The callback runs once for the whole batch, after all entries
                                // have been applied.
                                reissueCallback.onOrderVerifyResult(paymentResults);
                                LogUtil.print("verifyPurchase 订单验证完成：" + ftpOrderIds + " | mResponse.getBody() = " + mResponse.getBody());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                String errorCode = PaymentStatusCode.ORDER_VERIFY_EXCEPTION + "";
                                String errorDesc = "client error:" + e.getMessage();
                                verifyFailed(paymentResults, errorCode, errorDesc, reissueCallback);
                            }
                        } else {
                            String errorCode = PaymentStatusCode.ORDER_VERIFY_SERVER_ERROR + "";
                            String errorDesc = "server error. return body is null";
                            verifyFailed(paymentResults, errorCode, errorDesc, reissueCallback);
                        }

                    } else {
                        LogUtil.print("verifyPurchase 订单验证完成：" + ftpOrderIds + " | httpcode = " + code);
                        String errorCode;
                        String errorDesc;
                        // -101 maps to CLIENT_REQUEST_ERROR, 10 to the debug test code, and any
                        // other code to PRE_ORDER_SERVER_ERROR.
                        if (-101 == code) {
                            errorCode = PaymentStatusCode.CLIENT_REQUEST_ERROR + "";
                            errorDesc = "http request failed.Please check your network. ";
                        } else if (Integer.parseInt(resultID) == code) {
                            errorCode = PaymentStatusCode.TEST_MISSORDER + "";
                            errorDesc = "This is test reissue order. ";
                        } else {
                            errorCode = PaymentStatusCode.PRE_ORDER_SERVER_ERROR + "";
                            errorDesc = "http or server error.Please check your params. ";
                        }

                        verifyFailed(paymentResults, errorCode, errorDesc, reissueCallback);
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while sending the request fails the whole batch in the same way.
            Log.d(TAG, "Notify server error." + e.getMessage());
            String errorCode = PaymentStatusCode.ORDER_VERIFY_EXCEPTION + "";
            String errorDesc = "client error:" + e.getMessage();
            verifyFailed(paymentResults, errorCode, errorDesc, reissueCallback);
        }
    }

    /**
     * 请求验证接口失败
     */
    private static void verifyFailed(ArrayList<PaymentResult> paymentResults, String errorCode, String errorDesc, ListVerifyCallback reissueCallback) {
        // Every result gets status "3" and the same code and text, and the callback fires once
        // with the whole list.
        for (PaymentResult payResult : paymentResults) {
            payResult.setStatus("3");
            payResult.setErrorCode(errorCode);
            payResult.setErrorDesc(errorDesc);
        }
        reissueCallback.onOrderVerifyResult(paymentResults);
    }

    /**
     * Turns on the test mode that verifyOrders checks.
     */
    public static void setDebugMissOrder(boolean debug) {
        GooglePay.debugMissOrder = debug;
    }

    /********************************************************************************************
     ******************************************补单流程*****************************************
     *******************************************************************************************/

    /**
     * @param activity        调用补单的 Activity
     * @param userID          游戏账号id
     * @param paymentResults  查询到的漏单会加入此列表
     * @param reissueCallback 补单接口的回调函数
     */
    public void queryGoogleMissOrders(Activity activity, String userID, ArrayList<PaymentResult> paymentResults, final ListVerifyCallback reissueCallback) {
        // Recovery also marks the SDK as busy. Every branch ends in the inventory listener, which
        // clears the flag and runs the callback.
        inProcess = true;

        // Each setup or query failure below calls the recovery listener directly with a null
        // inventory, so the callback still runs with whatever paymentResults already held.
        mActivity = activity;
        if (mHelper == null) {
            String appKey = FTPConfig.getInstance(activity).getFTP().getGooglePublicKey();
            if (TextUtils.isEmpty(appKey)) {
                Log.d(TAG, "Problem setting up In-app Billing: publicKey is null,check your ftp_config.json");
                mHelper = null;
                new QueryGoogleMissOrdersListener(userID, paymentResults, reissueCallback).onQueryInventoryFinished(null, null);
                return;
            }

            mHelper = new IabHelper(activity, appKey);
            mHelper.enableDebugLogging(isDebug);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                        mHelper = null;
                        new QueryGoogleMissOrdersListener(userID, paymentResults, reissueCallback).onQueryInventoryFinished(null, null);
                        return;
                    }

                    mBroadcastReceiver = new IabBroadcastReceiver(GooglePay.this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                    Log.d(TAG, "Setup successful. Querying inventory.");
                    try {
                        // Queries owned items with the one-argument form, without a SKU list.
                        mHelper.queryInventoryAsync(new QueryGoogleMissOrdersListener(userID, paymentResults, reissueCallback));
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        complain("Error querying inventory. Another async operation in progress.");
                        new QueryGoogleMissOrdersListener(userID, paymentResults, reissueCallback).onQueryInventoryFinished(null, null);
                    } catch (Exception e) {
                        new QueryGoogleMissOrdersListener(userID, paymentResults, reissueCallback).onQueryInventoryFinished(null, null);
                    }
                }
            });

        } else {
            if (mHelper.mSetupDone) {
                try {
                    mHelper.queryInventoryAsync(new QueryGoogleMissOrdersListener(userID, paymentResults, reissueCallback));
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error querying inventory. Another async operation in progress.");
                    new QueryGoogleMissOrdersListener(userID, paymentResults, reissueCallback).onQueryInventoryFinished(null, null);
                } catch (Exception e) {
                    new QueryGoogleMissOrdersListener(userID, paymentResults, reissueCallback).onQueryInventoryFinished(null, null);
                }
            } else {
                mHelper = null;
                new QueryGoogleMissOrdersListener(userID, paymentResults, reissueCallback).onQueryInventoryFinished(null, null);
            }
        }
    }

    /**
     * Carries the arguments of one recovery call, so each query reports to its own list and
     * callback.
     */
    class QueryGoogleMissOrdersListener implements IabHelper.QueryInventoryFinishedListener {

        String userId;
        ArrayList<PaymentResult> paymentResults;
        ListVerifyCallback reissueCallback;

        public QueryGoogleMissOrdersListener(String userId, ArrayList<PaymentResult> paymentResults, ListVerifyCallback reissueCallback) {
            this.userId = userId;
            this.paymentResults = paymentResults;
            this.reissueCallback = reissueCallback;
        }

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.i(TAG, "onQueryInventoryFinished");
            // A null inventory skips collection and goes straight to verifying, or to reporting
            // the list as given.
            if (inventory != null) {
                try {
                    // Only in-app purchases are recovered here; subscriptions are not read.
                    ArrayList<Purchase> inappOrders = inventory.getAllOwnedInappPurchase();

                    if (inappOrders != null && inappOrders.size() > 0) {
                        Log.i(TAG, "添加需要消耗的订单");

                        // Consumption of all owned items starts asynchronously, and its outcome is
                        // only logged. The results below are built from the same purchases without
                        // waiting for it.
                        mHelper.consumeAsync(inappOrders, new IabHelper.OnConsumeMultiFinishedListener() {
                            @Override
                            public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                                LogUtil.print("onConsumeMultiFinished 消耗订单成成功");
                            }
                        });

                        // Each purchase becomes a result with status "1", the server order id and
                        // the game ext string from its payload. If the payload doesn't parse, the
                        // fields after the failure stay unset, but the result is still added.
                        for (Purchase purchase : inappOrders) {
                            PaymentResult payResult = new PaymentResult();
                            try {
                                String devPayload = purchase.getDeveloperPayload();
                                JSONObject payloadJson = new JSONObject(devPayload);
                                String ftpOrderId = payloadJson.getString(FTP_PAYLOAD_NAME);
                                payResult.id = ftpOrderId;
                                payResult.setGooglePurchase(purchase);
                                payResult.setOrderID(purchase.mOrderId);
                                payResult.setStatus("1");
                                payResult.setUserID(userId);
                                payResult.setProductID(purchase.getSku());
                                try {
                                    payResult.setExt(new JSONObject(purchase.getDeveloperPayload()).getString(GAME_PAYLOAD_NAME));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            paymentResults.add(payResult);

                        }
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error consuming gas. Another async operation in progress.");
                } finally {
                    inProcess = false;
                }
            }
            // Cleared after the finally block as well, so the flag also resets when the inventory
            // was null.
            inProcess = false;

            // Recovered and pre-existing results are verified together; a null or empty list goes
            // straight back to the callback.
            if (paymentResults != null && !paymentResults.isEmpty()) {
                //如果有漏单，进行验证
                GooglePay.getInstance().verifyOrders(paymentResults, reissueCallback);
            } else {
                Log.i(TAG, "沒有漏单需要验证.");
                reissueCallback.onOrderVerifyResult(paymentResults);
            }
        }
    }


}
