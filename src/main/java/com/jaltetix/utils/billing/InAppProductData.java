/*
 * Parses one product-details JSON string from the store into four text fields and keeps the raw
 * string for toString. Each field is read with optString, so a missing key gives an empty string
 * rather than an exception, and only malformed JSON makes the constructor throw JSONException.
 */
package com.jaltetix.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of a product as the store lists it; the price amount is in micro units as text
 * ("4990000" is 4.99).
 */
public class InAppProductData {
    private final String mProductID;
    private final String mPrice;
    private final String mPriceAmountMicroUnit;
    private final String mPriceCurrencyCode;
    private final String mJson;

    public InAppProductData(String jsonProductDetails) throws JSONException {
        mJson = jsonProductDetails;
        JSONObject o = new JSONObject(mJson);
        mProductID = o.optString("productId");
        mPrice = o.optString("price");
        // Stays as the micro-unit text; no numeric conversion happens here.
        mPriceAmountMicroUnit = o.optString("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
    }

    public String getProductID() {
        return mProductID;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getPriceAmountMicroUnit() {
        return mPriceAmountMicroUnit;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    @Override
    public String toString() {
        return "InAppProductData:" + mJson;
    }
}
