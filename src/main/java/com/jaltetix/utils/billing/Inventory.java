package com.jaltetix.utils.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the store reported for this user, keyed by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchaseMap.values());
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
