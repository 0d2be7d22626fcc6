/*
 * Static forwarders from tests to InAppBillingService's package-private test hooks, which sit in
 * this package so tests elsewhere can reach them: set the paid answer, register products, reset
 * state between tests, and read back the last buy intent and the number of inventory queries.
 */
package com.android.vending.billing;

import android.content.Intent;

/**
 * Test-side access to the store stand-in's package-private hooks (only tests reach them).
 */
public final class StoreStandInControl {

    private StoreStandInControl() {
    }

    public static void answerPaid(boolean paid) {
        InAppBillingService.answerPaidForTests(paid);
    }

    public static void addProduct(String sku, String type, String price, long priceMicros, String currency) {
        InAppBillingService.addProductForTests(sku, type, price, priceMicros, currency);
    }

    public static void reset() {
        InAppBillingService.resetForTests();
    }

    public static Intent lastBuyIntent() {
        return InAppBillingService.lastBuyIntentForTests();
    }

    public static int inventoryQueries() {
        return InAppBillingService.inventoryQueriesForTests();
    }
}
