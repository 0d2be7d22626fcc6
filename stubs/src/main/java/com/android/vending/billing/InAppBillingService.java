/*
 * Stand-in for the Play Store's in-app billing service (version 3), the store IabHelper talks to
 * (not served here). It is plain: it knows no purchases, answers every inventory query with an
 * empty inventory, answers every purchase flow as not paid (the user cancelled) and answers
 * product-detail queries with the prices it has (none unless a test adds some). Only code among
 * the tests may make it answer paid: the hooks below are package-private and reached from the
 * test tree only. It holds no key and signs nothing, so even a paid answer carries no valid
 * signature.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The billing service as IabHelper sees it: the calls of the store's v3 interface, answered in
 * process, plus the store's buy screen (showBuyScreen), whose answer is an activity result.
 */
public final class InAppBillingService {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final InAppBillingService INSTANCE = new InAppBillingService();

    // Test tree only (package-private): whether the buy screen answers paid.
    private static boolean answerPaid;
    // sku -> product details JSON, by item type; empty unless a test adds products.
    private static final Map<String, String> PRODUCTS = new LinkedHashMap<>();
    // What the store was asked, for tests to read.
    private static Intent lastBuyIntent;
    private static int inventoryQueries;

    private InAppBillingService() {
    }

    /** Binding to the store: the one in-process stand-in. */
    public static InAppBillingService bind(Context context) {
        return INSTANCE;
    }

    static synchronized void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    static synchronized void addProductForTests(String sku, String type, String price, long priceMicros, String currency) {
        try {
            JSONObject o = new JSONObject();
            o.put("productId", sku);
            o.put("type", type);
            o.put("price", price);
            o.put("price_amount_micros", priceMicros);
            o.put("price_currency_code", currency);
            PRODUCTS.put(type + "/" + sku, o.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static synchronized void resetForTests() {
        answerPaid = false;
        PRODUCTS.clear();
        lastBuyIntent = null;
        inventoryQueries = 0;
    }

    static synchronized Intent lastBuyIntentForTests() {
        return lastBuyIntent;
    }

    static synchronized int inventoryQueriesForTests() {
        return inventoryQueries;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** skusBundle holds "ITEM_ID_LIST"; the answer's "DETAILS_LIST" has the products it knows. */
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                String json = PRODUCTS.get(type + "/" + sku);
                if (json != null) {
                    details.add(json);
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /** It knows no purchases: the lists are empty. */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        inventoryQueries++;
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return answer;
    }

    /** The answer's "BUY_INTENT" describes the buy screen for showBuyScreen. */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buyIntent = new Intent("com.android.vending.billing.PURCHASE");
        buyIntent.putExtra("packageName", packageName);
        buyIntent.putExtra("productId", sku);
        buyIntent.putExtra("type", type);
        buyIntent.putExtra("developerPayload", developerPayload);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", buyIntent);
        return answer;
    }

    /** The buy screen's answer, as the activity result the store would send back. */
    public synchronized Instrumentation.ActivityResult showBuyScreen(Intent buyIntent) {
        lastBuyIntent = buyIntent;
        Intent data = new Intent();
        if (!answerPaid) {
            data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
        }
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", "order." + System.currentTimeMillis());
            o.put("packageName", buyIntent.getStringExtra("packageName"));
            o.put("productId", buyIntent.getStringExtra("productId"));
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", buyIntent.getStringExtra("developerPayload"));
            o.put("purchaseToken", "token." + buyIntent.getStringExtra("productId"));
            data.putExtra("RESPONSE_CODE", RESULT_OK);
            data.putExtra("INAPP_PURCHASE_DATA", o.toString());
            // No key here: the signature is empty and verifies against nothing.
            data.putExtra("INAPP_DATA_SIGNATURE", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    /** It knows no purchases, so there is nothing to consume. */
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }
}
