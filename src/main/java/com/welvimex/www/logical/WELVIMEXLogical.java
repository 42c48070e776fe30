/*
 * Static entry point for the SDK's payment features. init must run first: it stores the activity
 * and application context, sets logging from the config and sets isInit, and every API call before
 * that only logs and returns. pay starts GooglePayActivity and keeps its callback in a static
 * field, while product queries and reissue go through GooglePay and deliver results on the UI
 * thread. The shared GooglePay.inProcess flag blocks pay while set, and the product-query
 * callbacks clear it. The Unity overloads wrap the Java callbacks and pass results on as JSON
 * strings.
 */
package com.welvimex.www.logical;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvimex.www.api.IFTPSdkApi;
import com.welvimex.www.callbacks.GetProductsCallback;
import com.welvimex.www.callbacks.ListVerifyCallback;
import com.welvimex.www.callbacks.PaymentCallback;
import com.welvimex.www.callbacks.PaymentCallbackForUnity;
import com.welvimex.www.callbacks.ReissueCallback;
import com.welvimex.www.callbacks.ReissueCallbackForUnity;
import com.welvimex.www.callbacks.UntiyGetProductsCallback;
import com.welvimex.www.db.FTPDBUtil;
import com.welvimex.www.db.MissOrderModel;
import com.welvimex.www.googlepay.GooglePay;
import com.welvimex.www.googlepay.GooglePayActivity;
import com.welvimex.www.googlepay.PaymentResult;
import com.welvimex.www.googlepay.PaymentStatusCode;
import com.welvimex.www.http.FTDeviceParams;
import com.welvimex.www.http.FTPHttpAgency;
import com.welvimex.www.models.FTPConfig;
import com.welvimex.www.models.PayProduct;
import com.welvimex.www.utils.FileController;
import com.welvimex.www.utils.JSONUtil;
import com.welvimex.www.http.base.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WELVIMEXLogical implements IFTPSdkApi {
    private static final String TAG = "WELVIMEXLogical";
    /**
     * Created only by getInstance, since the constructor is private; pay and reissuePurchase also
     * check that it is set.
     */
    private static WELVIMEXLogical mWelviMexApiInstance = null;
    /**
     * Set by init; setDebugMissOrder shows its warning toast on this activity.
     */
    public static Activity mActivity;
    /**
     * Starts as the application context from init, but each pay that launches a purchase replaces
     * it with the paying activity; LogUtil broadcasts through it only when it is non-null.
     */
    public static Context appContext;
    /**
     * Holds only the callback of the latest launched pay; a second pay before the first finishes
     * replaces it.
     */
    public static PaymentCallback payCallback;
    /**
     * True from the start of a reissue until its verify callback runs; a reissue requested
     * meanwhile is dropped with a log.
     */
    private static boolean reissueIsLock = false;
    /**
     * Every API method returns early while this is false.
     */
    public static boolean isInit = false;
    public static String unityVer = null;
    public static String unitySDKVer = null;

    private WELVIMEXLogical() {

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static WELVIMEXLogical getInstance() {
        if (null == mWelviMexApiInstance)
            mWelviMexApiInstance = new WELVIMEXLogical();
        return mWelviMexApiInstance;
    }

    public static String getUnitySDKVer() {
        return unitySDKVer;
    }

    public static void setUnitySDKVer(String unitySDKVer) {
        WELVIMEXLogical.unitySDKVer = unitySDKVer;
    }

    /**
     * Order matters: appContext is set before FTPConfig reads it, and the closing log reaches the
     * broadcast receiver only because appContext is set by then. Being synchronized on the class,
     * concurrent init calls run one after the other.
     */
    public static synchronized void init(Activity mainActivity) {
        FileController.getFileControl().init(mainActivity);
        WELVIMEXLogical.mActivity = mainActivity;
        appContext = mainActivity.getApplication();
        LogUtil.setDebug(FTPConfig.getInstance(appContext).getFTP().isDebug());
        FTDeviceParams.getInstance(appContext);
        isInit = true;
        FTPHttpAgency.getInstance();
        LogUtil.sendMessageReceiver("初始化成功.");
    }

    @Override
    public void pay(Activity mainActivity, String userid, String productId,
                    String itemType, int basePrice, String callBackInfo, PaymentCallback payCallback) {
        LogUtil.print("pay: ");
        if (!isInit) {
            LogUtil.print("WELVIMEX not init.");
            return;
        }

        // Comparing from the literal keeps null harmless: 2 gives subs, while 1, empty text or
        // null give inapp.
        String type = "2".equals(itemType) ? "subs" : "inapp";
        if (isInit && mWelviMexApiInstance != null) {
            // A purchase already running is reported at once on the caller's thread with
            // INAPP_INPROGRESS_ERROR, echoing the user, product and callback info, and no activity
            // starts.
            if (GooglePay.inProcess) {
                PaymentResult payResult = new PaymentResult();
                payResult.setErrorCode(PaymentStatusCode.INAPP_INPROGRESS_ERROR + "");
                payResult.setErrorDesc("An order already exists that is being processed.");
                payResult.userID = userid;
                payResult.productID = productId;
                payResult.ext = callBackInfo;
                payCallback.onPaymentResult(payResult);
                return;
            }
            // From here appContext is the paying activity, no longer the application context.
            WELVIMEXLogical.appContext = mainActivity;
            WELVIMEXLogical.payCallback = payCallback;

            // GooglePayActivity gets the order through these extras, with the type already mapped
            // to subs or inapp.
            Intent i = new Intent(mainActivity, GooglePayActivity.class);
            i.putExtra("userid", userid);
            i.putExtra("itemId", productId);
            i.putExtra("itemType", type);
            i.putExtra("basePrice", basePrice);
            i.putExtra("callBackInfo", callBackInfo);
            mainActivity.startActivity(i);
        } else {
            LogUtil.sendMessageReceiver("pay: 必须先进行初始化");
            return;
        }
    }

    /**
     * Relays both the payment and the verify result as the JSON text of
     * result.toJSONObject(false).
     */
    @Override
    public void pay(Activity mainActivity, String userid, String productId,
                    String itemType, int basePrice, String callBackInfo, final PaymentCallbackForUnity payCallback) {
        if (!isInit) {
            LogUtil.print("WELVIMEX not init.");
            return;
        }
        pay(mainActivity, userid, productId, itemType, basePrice, callBackInfo, new PaymentCallback() {
            @Override
            public void onPaymentResult(PaymentResult result) {
                payCallback.onPaymentResult(result.toJSONObject(false).toString());
            }

            @Override
            public void onOrderVerifyResult(PaymentResult result) {
                payCallback.onOrderVerifyResult(result.toJSONObject(false).toString());
            }
        });
    }

    @Override
    public void getProductItemsInfo(final Activity activity, List<String> inApps, List<String> subs,
                                    final GetProductsCallback productCallback) {
        if (!isInit) {
            LogUtil.print("WELVIMEX not init.");
            return;
        }

        // Both callbacks clear GooglePay.inProcess before posting to the UI thread, and a null
        // product map is reported as onFailed.
        GooglePay.getInstance().getProductInfo(activity, inApps, subs, new GetProductsCallback() {
                    @Override
                    public void onProductsInfo(final Map<String, PayProduct> productsMap) {
                        try {
                            GooglePay.inProcess = false;
                            if (productsMap == null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        productCallback.onFailed();
                                    }
                                });
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    productCallback.onProductsInfo(productsMap);
                                }
                            });
                        } catch (Exception e) {
                            // Reached if posting the success result throws; the flag is cleared
                            // again and failure is posted instead.
                            GooglePay.inProcess = false;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    productCallback.onFailed();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed() {
                        try {
                            GooglePay.inProcess = false;

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    productCallback.onFailed();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            GooglePay.inProcess = false;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    productCallback.onFailed();
                                }
                            });
                        }
                    }
                }
        );
    }


    /**
     * Unlike the list overload, this one returns the products as a JSON string built by
     * getProductItemsInfoUnity.
     */
    @Override
    public void getProductItemsInfo(Activity mainActivity, String inApps, String subs, UntiyGetProductsCallback productCallback) {
        if (!isInit) {
            LogUtil.print("WELVIMEX not init.");
            return;
        }
        getProductItemsInfoUnity(mainActivity, inApps, subs, productCallback);
    }

    /**
     * Each argument is a JSON object whose "target" array lists product IDs. Empty text means an
     * empty list; any other text that is not such an object fails the query.
     */
    public static void getProductItemsInfoUnity(final Activity activity,
                                                String inAppItems, String subsItems,
                                                final UntiyGetProductsCallback productCallback) {
        if (!isInit) {
            LogUtil.print("WELVIMEX not init.");
            return;
        }
        // For example {"target":["a","b"]} as inAppItems gives an in-app list of a and b, while
        // null or empty text leaves the list empty.
        List<String> inApp = new ArrayList<String>();
        List<String> subs = new ArrayList<String>();
        try {
            if (!TextUtils.isEmpty(inAppItems)) {
                JSONObject objs = new JSONObject(inAppItems);
                JSONArray jsons = objs.getJSONArray("target");
                for (int j = 0; j < jsons.length(); j++) {
                    inApp.add(jsons.getString(j));
                }
            }
            if (!TextUtils.isEmpty(subsItems)) {
                JSONObject objs = new JSONObject(subsItems);
                JSONArray jsons = objs.getJSONArray("target");
                for (int j = 0; j < jsons.length(); j++) {
                    subs.add(jsons.getString(j));
                }
            }

        } catch (Exception e) {
            // A parse error reports failure on the caller's thread, not the UI thread, and no
            // query is made.
            e.printStackTrace();
            productCallback.onFailed();
            return;
        }

        GooglePay.getInstance().getProductInfo(activity, inApp, subs, new GetProductsCallback() {
                    @Override
                    public void onProductsInfo(final Map<String, PayProduct> productsMap) {
                        // Cleared before anything else, so the flag is reset even when building
                        // the JSON fails.
                        GooglePay.inProcess = false;
                        try {
                            if (productsMap == null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        productCallback.onFailed();
                                    }
                                });

                                return;
                            }

                            // The result is {"keys":[...],"values":[...]}, where index i of values
                            // holds the product for key i; entries with an empty key or null
                            // product are left out of both arrays, so the indices stay aligned.
                            JSONObject jsonObject = new JSONObject();
                            JSONArray keys = new JSONArray();
                            JSONArray values = new JSONArray();
                            for (Map.Entry<String, PayProduct> m : productsMap.entrySet()) {
                                if (!TextUtils.isEmpty(m.getKey()) && m.getValue() != null) {
                                    keys.put(m.getKey());
                                    values.put(m.getValue().getJSONObject());
                                }
                            }
                            jsonObject.put("keys", keys);
                            jsonObject.put("values", values);
                            LogUtil.print("getProductInfo=" + jsonObject.toString());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    productCallback.onProductsInfo(jsonObject.toString());
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    productCallback.onFailed();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A failure from GooglePay also clears the flag before the caller hears of
                        // it.
                        GooglePay.inProcess = false;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                productCallback.onFailed();
                            }
                        });
                    }
                }
        );
    }


    /**
     * Sends {"target":[...]} holding the verified results; if the put fails, the callback gets the
     * object without target. It runs only when the reissue found results, since the inner call
     * skips empty lists.
     */
    @Override
    public void reissuePurchase(Activity mainActivity, final ReissueCallbackForUnity reissueCallback) {
        reissuePurchase(mainActivity, new ReissueCallback() {
            @Override
            public void onReissueVerifyResult(ArrayList<PaymentResult> resultList) {
                JSONArray arrays = JSONUtil.list2JSONArray(resultList);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("target", arrays);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reissueCallback.onReissueVerifyResult(obj.toString());
            }
        });
    }

    @Override
    public void reissuePurchase(final Activity mainActivity, final ReissueCallback reissueCallback) {
        if (isInit && mWelviMexApiInstance != null) {

            // Blocks a second reissue until the verify callback runs.
            if (reissueIsLock) {
                LogUtil.sendMessageReceiver("ReissuePurchase: 补单进行中，不能重复进行补单");
                return;
            }
            // Taken before the database read, so a call arriving during the read is refused as
            // well.
            reissueIsLock = true;

            GooglePay.reissuePurchase = true;
            // Every missed order stored in the local database becomes a PaymentResult, and all are
            // verified as one batch.
            ArrayList<MissOrderModel> list = FTPDBUtil.getInstance().selectMissOrder();
            ArrayList<PaymentResult> missList = new ArrayList<>();
            for (MissOrderModel model : list) {
                missList.add(model.getPaymentResult());
            }
            GooglePay.verifyPurchase(missList, new ListVerifyCallback() {
                @Override
                public void onOrderVerifyResult(final ArrayList<PaymentResult> resultList) {
                    // Cleared first, so the lock opens even when nothing was found.
                    reissueIsLock = false;
                    // With no results the caller's callback is never invoked; only a log line
                    // records it.
                    if (resultList == null || resultList.isEmpty()) {
                        LogUtil.sendMessageReceiver("ReissuePurchase: 沒有漏单需要验证.");
                        return;
                    }

                    // Delivered on the UI thread; an exception from the caller's callback is
                    // printed rather than passed on.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                reissueCallback.onReissueVerifyResult(resultList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            LogUtil.sendMessageReceiver("ReissuePurchase: 必须先进行初始化");
            return;
        }
    }

    /**
     * Turning the mode on shows a long warning toast on the UI thread when an activity is known;
     * turning it off shows nothing.
     */
    public void setDebugMissOrder(boolean isDebug) {
        if (!isInit) {
            LogUtil.print("WELVIMEX not init.");
            return;
        }
        GooglePay.debugMissOrder = isDebug;
        if (GooglePay.debugMissOrder && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "当前已打开补单测试模式，上线前请确保关闭此模式！", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
