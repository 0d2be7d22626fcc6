/*
 * Parses one purchase JSON string from the store into typed fields, next to the item type the
 * caller passes in. Missing keys fall back to the optString, optLong and optInt defaults (an empty
 * string or 0) instead of throwing, so only malformed JSON raises JSONException.
 */
package com.jaltetix.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the store reports it.
 */
public class Purchase {
    private final String mItemType;
    private final String mOrderId;
    private final String mSku;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    private final String mDeveloperPayload;
    private final String mToken;
    private final String mOriginalJson;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        // The store's productId becomes the SKU, which Inventory uses as its map key, so a later
        // purchase with the same SKU replaces an earlier one there.
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // Prefers a "token" key and falls back to "purchaseToken"; with neither present the token
        // is an empty string. Example: {"purchaseToken":"abc"} yields "abc".
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
