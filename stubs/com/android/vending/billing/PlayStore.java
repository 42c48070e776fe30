// Stand-in for the Play Store's billing service (Google Play is not rebuilt). It knows the products it
// is given and answers unpaid: a purchase screen ends cancelled by the user and it owns no purchase,
// unless payNextPurchase(key) is called: then the next purchase is paid, its data signed with that
// caller's key (the caller hands the SDK the matching public key), and owned until it is consumed.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayStore extends IInAppBillingService.Stub {
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
            ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final List<Owned> owned = new ArrayList<>();
    private JSONObject screen; // the purchase the open purchase screen is for
    private PrivateKey payKey;
    private int orderCount;

    private static class Owned {
        final String type, sku, token, data, signature;

        Owned(String type, String sku, String token, String data, String signature) {
            this.type = type;
            this.sku = sku;
            this.token = token;
            this.data = data;
            this.signature = signature;
        }
    }

    public PlayStore(Context context) {
        this.context = context;
    }

    /** A product on sale: type "inapp" or "subs", price in currency units such as "4.99". */
    public synchronized void addProduct(String sku, String type, String price, String currency, String title) {
        try {
            products.put(sku, new JSONObject().put("productId", sku).put("type", type)
                    .put("price", price + " " + currency)
                    .put("price_amount_micros", new BigDecimal(price).movePointRight(6).longValueExact())
                    .put("price_currency_code", currency).put("title", title).put("description", title));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The next purchase is paid; its data is signed with this key. */
    public synchronized void payNextPurchase(PrivateKey key) {
        payKey = key;
    }

    /**
     * Closes the purchase screen and gives what it hands back to the activity that opened it:
     * cancelled, or paid (then the purchase is owned) after payNextPurchase.
     */
    public synchronized ActivityResult finishPurchaseScreen() throws JSONException, GeneralSecurityException {
        Intent data = new Intent();
        if (screen == null || payKey == null) {
            screen = null;
            data.putExtra("RESPONSE_CODE", USER_CANCELED);
            return new ActivityResult(Activity.RESULT_CANCELED, data);
        }
        String sku = screen.getString("productId"), token = UUID.randomUUID().toString();
        String purchase = screen.put("orderId", "GPA.0000-0000-" + (++orderCount))
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(payKey);
        signer.update(purchase.getBytes(StandardCharsets.UTF_8));
        Owned bought = new Owned(products.get(sku).getString("type"), sku, token, purchase,
                Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        owned.add(bought);
        screen = null;
        payKey = null;
        data.putExtra("RESPONSE_CODE", OK);
        data.putExtra("INAPP_PURCHASE_DATA", bought.data);
        data.putExtra("INAPP_DATA_SIGNATURE", bought.signature);
        return new ActivityResult(Activity.RESULT_OK, data);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = products.get(sku);
            if (product != null && type.equals(product.optString("type"))) {
                details.add(product.toString());
            }
        }
        Bundle answer = answer(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!products.containsKey(sku) || !type.equals(products.get(sku).optString("type"))) {
            return answer(ITEM_UNAVAILABLE);
        }
        for (Owned item : owned) {
            if ("inapp".equals(type) && sku.equals(item.sku)) {
                return answer(ITEM_ALREADY_OWNED);
            }
        }
        try {
            screen = new JSONObject().put("packageName", packageName).put("productId", sku)
                    .put("developerPayload", developerPayload);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Bundle answer = answer(OK);
        // The buy intent carries only an action; it does not open Play's purchase screen, and the
        // purchase it starts ends only when a test calls finishPurchaseScreen.
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // continuationToken is ignored, and every owned item of the type comes back in one answer
        // with no continuation token, whereas the Play service may split a long list over several
        // calls.
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Owned item : owned) {
            if (item.type.equals(type)) {
                skus.add(item.sku);
                data.add(item.data);
                signatures.add(item.signature);
            }
        }
        Bundle answer = answer(OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<Owned> it = owned.iterator(); it.hasNext(); ) {
            Owned item = it.next();
            if ("inapp".equals(item.type) && item.token.equals(purchaseToken)) {
                it.remove();
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    private static Bundle answer(int responseCode) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", responseCode);
        return answer;
    }
}
