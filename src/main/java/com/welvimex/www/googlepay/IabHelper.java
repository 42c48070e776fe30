/*
 * Wraps Play's in-app billing service in asynchronous calls. startSetup binds the service and sets
 * mSetupDone once version 3 is supported. After that, flagStartAsync admits one operation at a
 * time and flagEndAsync frees the slot. Inventory queries and consumes make their blocking remote
 * calls on an FTThreadPoolUtils worker and post their listener to the main looper, skipping it
 * once dispose has run. A purchase holds the slot from launchPurchaseFlow until the activity
 * passes Play's result to handleActivityResult.
 */
package com.welvimex.www.googlepay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.peldevo.www.http.base.FTThreadPoolUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Google Play in-app billing (version 3): binds Play's billing service, queries products and owned
 * purchases, runs the purchase screen and consumes purchases. Every purchase that Play hands back
 * must carry a valid signature of the app's Google public key, or it is refused. One asynchronous
 * operation runs at a time; its listener is called on the main thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    // Google Play's response codes, then the helper's own
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Play's code for billing not being available; it is also used when binding fails or no
     * service interface is obtained.
     */
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The negative codes are made up here, so they never clash with Play's codes, which are zero
     * or positive.
     */
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    private static final int API_VERSION = 3;
    // Play answers the details of at most 20 products a call.
    private static final int SKU_DETAILS_PACK = 20;

    /**
     * True only after a successful setup and until dispose; flagStartAsync throws
     * IllegalStateException while it is false.
     */
    boolean mSetupDone = false;
    /**
     * Never cleared once set, so after dispose the setup, query and consume listeners are no
     * longer called.
     */
    private boolean mDisposed = false;
    private boolean mDebugLog = false;
    // the asynchronous operation in progress, null when none
    private String mAsyncOperation;

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Lets the worker threads hand results back to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    /**
     * Remembered by launchPurchaseFlow so handleActivityResult can tell its own request apart and
     * build the Purchase with the right item type.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    // set on the thread that launches the purchase, read on the main thread
    private volatile OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * @param base64PublicKey the app's Google public key (base64 of its X.509 form), which every
     *                        purchase's signature is checked against
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is used for binding, so the helper does not hold on to the
        // activity that created it.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds Play's billing service; the listener hears, on the main thread, whether billing is
     * there and supports version 3.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is dropped; mSetupDone stays as it was.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection arriving after dispose is ignored, and the setup listener is not
                // called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    // A null interface is reported as billing unavailable (3) rather than causing
                    // a failed remote call.
                    int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Error checking for billing v3 support.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                // Only response 0 marks setup done; any other code leaves every later operation
                // refused by flagStartAsync.
                mSetupDone = result.isSuccess();
                logDebug("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package binds Play Store's own billing service; Android refuses implicit
        // service intents from version 5 on.
        serviceIntent.setPackage("com.android.vending");
        if (mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            mServiceConn = connection;
        } else {
            // Reported at once on the calling thread, since no connection callback will come.
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds the service. Never refused: an operation still running then finds the helper
     * disposed and calls no listener.
     */
    public void dispose() throws IabAsyncInProgressException {
        mSetupDone = false;
        mDisposed = true;
        // With the listener gone, a later handleActivityResult returns false.
        mPurchaseListener = null;
        // Unbinds only if startSetup's bind succeeded.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Owned purchases only, with no product details.
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Owned purchases of both types, and, with querySkuDetails, the details of the products
     * listed (null lists allowed).
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Throws before any work is queued if setup is not done or another operation is running.
        flagStartAsync("refresh inventory");
        FTThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    // In-app purchases, then subscriptions, then details. The first IabException
                    // skips the rest, and the listener gets that result with a null inventory.
                    queryPurchases(inventory, ITEM_TYPE_INAPP);
                    queryPurchases(inventory, ITEM_TYPE_SUBS);
                    if (querySkuDetails) {
                        querySkuDetails(inventory, ITEM_TYPE_INAPP, moreItemSkus);
                        querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSubsSkus);
                    }
                } catch (IabException e) {
                    result = e.getResult();
                    inventory = null;
                }
                // The slot is freed before posting, so the listener may start the next operation
                // from its callback.
                flagEndAsync();
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the result is delivered, so a dispose during the query
                        // suppresses it.
                        if (!mDisposed) listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        // A one-element list, so the shared path's index 0 is this purchase.
        consumeAsync(Collections.singletonList(purchase), listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
        consumeAsync(purchases, null, listener);
    }

    private void consumeAsync(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
                              final OnConsumeMultiFinishedListener multiListener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        FTThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<>();
                // Each purchase is consumed in list order, and its result goes at the same index.
                // consume returns failures rather than throwing, so one failure does not stop the
                // rest.
                for (Purchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                flagEndAsync();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDisposed) return;
                        // Only the single-purchase overload sets singleListener, and its list
                        // always has exactly one element, so get(0) exists.
                        if (singleListener != null) singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                        if (multiListener != null) multiListener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        });
    }

    /**
     * Opens Play's purchase screen; its result comes back through the activity's
     * onActivityResult, which must hand it to handleActivityResult. oldSkus is not used.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // On success, the slot stays taken after this method returns, until handleActivityResult
        // frees it.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            // extraData goes to Play as the purchase's developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before starting the screen, because its result comes back later through
                // onActivityResult.
                mRequestCode = requestCode;
                mPurchasingItemType = itemType;
                mPurchaseListener = listener;
                // The zero flags and mask pass no extra intent flags to the purchase screen.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Unable to buy item " + sku);
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        // On any failure, the listener is cleared and the slot freed, then the failure is reported
        // on the calling thread with no purchase.
        mPurchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * The purchase screen's result: true if it was the one launchPurchaseFlow waits for, whose
     * listener then gets the purchase (only with a valid signature) or the failure.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the volatile field once, so the check and the call use the same listener.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Results for other request codes return false and leave the purchase pending, so the
        // activity can handle them itself.
        if (listener == null || requestCode != mRequestCode) return false;
        mPurchaseListener = null;
        // Freed before the listener runs, so it can start another operation.
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        // Missing data counts as a bad response (-1002), so RESULT_OK without data lands in the
        // "Problem purchasing item" branch.
        int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                if (verifySignature(purchaseData, signature)) {
                    // Purchase parses the JSON here, which is where JSONException comes from.
                    purchase = new Purchase(mPurchasingItemType, purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } else {
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
                }
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        }
        logDebug("Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    private void queryPurchases(Inventory inventory, String itemType) throws IabException {
        String continueToken = null;
        try {
            // Play pages owned items: each reply may carry a continuation token, and the loop asks
            // again until the token is null or empty.
            do {
                Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
                int response = getResponseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The data and signature lists are parallel, so index i pairs each purchase with
                // its signature.
                for (int i = 0; i < purchases.size(); i++) {
                    if (verifySignature(purchases.get(i), signatures.get(i))) {
                        Purchase purchase = new Purchase(itemType, purchases.get(i), signatures.get(i));
                        // Keyed by SKU, so a later entry for the same SKU replaces an earlier one.
                        inventory.mPurchaseMap.put(purchase.getSku(), purchase);
                    } else {
                        // An unverified purchase is left out and logged, but does not fail the
                        // query.
                        Log.w(TAG, "Purchase signature verification failed, not adding item: " + purchases.get(i));
                    }
                }
                continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continueToken));
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    private void querySkuDetails(Inventory inventory, String itemType, List<String> skus) throws IabException {
        if (skus == null) return;
        try {
            // Batches of 20: 45 SKUs are sent as [0,20), [20,40) and [40,45).
            for (int from = 0; from < skus.size(); from += SKU_DETAILS_PACK) {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST",
                        new ArrayList<>(skus.subList(from, Math.min(from + SKU_DETAILS_PACK, skus.size()))));
                Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
                int response = getResponseCode(details);
                if (response != BILLING_RESPONSE_RESULT_OK || !details.containsKey("DETAILS_LIST")) {
                    // A reply of OK without DETAILS_LIST is turned into a bad response (-1002), so
                    // the result is never reported as success.
                    throw new IabException(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
                            "Error querying sku details.");
                }
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    SkuDetails skuDetails = new SkuDetails(json);
                    inventory.mSkuMap.put(skuDetails.getSku(), skuDetails);
                }
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying sku details.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing sku details.", e);
        }
    }

    private IabResult consume(Purchase purchase) {
        // Only in-app items can be consumed; a subscription gets -1010 without any call to Play.
        if (!ITEM_TYPE_INAPP.equals(purchase.mItemType)) {
            return new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.mItemType + "' can't be consumed.");
        }
        try {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
                    : "Error consuming sku ") + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
        }
    }

    /**
     * Play signs the purchase data with the app's key (SHA1withRSA); only the matching public key
     * verifies it.
     */
    private boolean verifySignature(String signedData, String signature) {
        // An empty purchase, signature or key is treated as not verified, so with an empty key no
        // purchase ever verifies.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(mSignatureBase64)) {
            return false;
        }
        try {
            // The public key is decoded from base64 and rebuilt on every call.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    // A missing response code means success; Play sends it as an int or a long.
    private static int getResponseCode(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        // bundle.get returns an Object; casting to Number reads an Integer or a Long alike, so a
        // Long 7 gives 7.
        return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }

    /**
     * Synchronized because an operation starts on the caller's thread and may end on a worker
     * thread.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        // Clears the slot whichever operation held it.
        mAsyncOperation = null;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
