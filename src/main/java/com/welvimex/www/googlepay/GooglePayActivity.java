/*
 * Hosts a full-screen, title-less, undimmed activity that runs one purchase. onCreate reads the
 * purchase fields from the launching intent, builds an IabCallBack and hands both to the shared
 * GooglePay instance. Results flow back through that callback. It records paid orders as miss
 * orders in FTPDBUtil and forwards every result to WELVIMEXLogical.payCallback on the UI thread.
 * The verify step finishes the activity and clears GooglePay.inProcess, while activity results and
 * destruction are passed to the same GooglePay object as long as it is held.
 */
package com.welvimex.www.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.welvimex.www.db.FTPDBUtil;
import com.welvimex.www.logical.WELVIMEXLogical;
import com.calrono.www.utils.DisplayUtil;
import com.welvimex.www.http.base.LogUtil;

public class GooglePayActivity extends Activity {
    private final static String TAG = "GooglePayActivity";
    /**
     * Static reference set to the instance whose onCreate last got past the bCreated guard.
     */
    static GooglePayActivity ctx;
    static boolean bCreated = false;

    LinearLayout layout;
    private GooglePay googlePay = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "GooglePayActivity oncreate");
        // The guard is set true here and reset at the end of this block. Because runOnUiThread
        // runs its action at once when called on the UI thread, where onCreate runs, process() has
        // already started before the reset.
        if (!bCreated) {
            bCreated = true;
            ctx = this;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            //隐藏状态栏
            DisplayUtil.setFullScreen(this);
            setContentView(layout);

            // A dim amount of zero leaves whatever is behind this window undarkened.
            this.getWindow().setDimAmount(0.0f);
            LogUtil.i(TAG, "new出来的透明的activity：" + this);
            LogUtil.i(TAG, "new出来的透明的activity_context：" + ctx);

            //获取intent传递的参数
            Intent intent = getIntent();
            final String userid = intent.getStringExtra("userid");
            final String itemId = intent.getStringExtra("itemId");
            final String itemType = intent.getStringExtra("itemType");
            // A missing basePrice extra gives 0, while missing string extras give null.
            final int basePrice = intent.getIntExtra("basePrice", 0);
            final String callBackInfo = intent.getStringExtra("callBackInfo");

            googlePay = GooglePay.getInstance();

            runOnUiThread(new Runnable() {
                public void run() {
                    //marker start iab process
                    IabCallBack callback = new IabCallBack() {
                        public void onPaymentResult(final PaymentResult paymentResult) {
                            /** **********************************************************************/
                            /** ********************* Missorder补单，存储数据  **********************/
                            if (paymentResult.googlePurchase != null && "1".equalsIgnoreCase(paymentResult.status)) {
                                // Only status "1" with a non-null purchase is stored as a miss
                                // order, keyed by user id and payment id with the result's JSON.
                                // Every other status skips the store.
                                FTPDBUtil.getInstance().insertMissOrder(userid, paymentResult.id, paymentResult.toJSONObject(true).toString());
                            }
                            /** **********************************************************************/
                            GooglePayActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Delivery to the app-level callback is posted to the UI
                                    // thread, and a null payCallback simply drops the result.
                                    if (WELVIMEXLogical.payCallback != null) {
                                        WELVIMEXLogical.payCallback.onPaymentResult(paymentResult);
                                    }
                                }
                            });


                            // Status "2" goes straight on to the verify step, which ends the flow.
                            // For any other status the activity stays open until
                            // onOrderVerifyResult is called.
                            if ("2".equalsIgnoreCase(paymentResult.status)) {
                                onOrderVerifyResult(paymentResult);
                            }
                        }

                        // Ends the purchase flow by posting the result to payCallback, finishing
                        // this activity and clearing GooglePay.inProcess, in that order. It is the
                        // only place in this file that finishes the activity.
                        public void onOrderVerifyResult(final PaymentResult result) {
                            /** **********************************************************************/
                            /** ****** 回调给游戏 ********************/
                            GooglePayActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (WELVIMEXLogical.payCallback != null) {
                                        WELVIMEXLogical.payCallback.onOrderVerifyResult(result);
                                    }
                                }
                            });

                            // 支付流程结束，关闭全局透明浮窗。
                            GooglePayActivity.this.finish();
                            GooglePay.inProcess = false;
                        }

                    };

                    LogUtil.sendMessageReceiver("开始支付：\n" +
                        "商品ID：" + itemId + "\n" +
                        "商品类型：" + itemType + "\n" +
                        "callBackInfo：" + callBackInfo); //用于测试记录操作过程

                    googlePay.process(GooglePayActivity.this, userid, itemId, itemType, basePrice, callBackInfo, callback);
                }
            });

            bCreated = false;
        }
    }

    @Override
    public void onDestroy() // 销毁
    {

        super.onDestroy();
        Log.d("GooglePayActivity","called ondestroy");
        // Nulling the field turns any later onActivityResult into a no-op.
        if (googlePay != null) {
            googlePay.onDestroy();
            googlePay = null;
        }
    }

    /**
     * 重写activity的回调。
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "执行onActivityResult方法");
        // Request codes are not filtered here, so GooglePay receives every activity result while
        // it is held.
        if (googlePay != null) {
            LogUtil.print("googlePay != null");
            googlePay.onActivityResult(requestCode, resultCode, data);
        }
    }

}
