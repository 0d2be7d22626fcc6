package com.jaltetix.data.inapppurchase;

/**
 * Purchase states in the store's order (purchaseState 0, 1, 2), matched by ordinal().
 */
public enum PurchaseStateEnum {
    PURCHASE_SUCCESSFULLY,
    CANCELED,
    REFUNDED
}
