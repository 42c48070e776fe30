package com.welvimex.www.googlepay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: the details of the products asked for, and the purchases owned
 * (only those whose signature checked out), each keyed by SKU.
 */
public class Inventory {
    /**
     * IabHelper fills both maps directly, keyed by SKU, so a later entry replaces an earlier one.
     */
    Map<String, SkuDetails> mSkuMap = new HashMap<>();
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * Subscriptions are left out, because IabHelper refuses to consume anything but in-app items.
     */
    public ArrayList<Purchase> getAllOwnedInappPurchase() {
        ArrayList<Purchase> result = new ArrayList<>();
        for (Purchase purchase : mPurchaseMap.values()) {
            if (IabHelper.ITEM_TYPE_INAPP.equals(purchase.mItemType)) {
                result.add(purchase);
            }
        }
        return result;
    }
}
