package com.jaltetix.data.magazinedata.subscriptiondata;

/**
 * What a store purchase bought on this side: the item id and type ("magazine"/"magazineSet"),
 * the price paid and its currency. The default model has empty values.
 */
public class JaltetixPurchaseItemModel {
    private String itemId = "";
    private String productType = "";
    private double purchaseAmount;
    private String currency = "";

    public JaltetixPurchaseItemModel() {
    }

    public JaltetixPurchaseItemModel(String itemId, String productType, double price, String currencyCode) {
        this.itemId = itemId;
        this.productType = productType;
        this.purchaseAmount = price;
        this.currency = currencyCode;
    }

    public String getItemId() {
        return itemId;
    }

    public String getProductType() {
        return productType;
    }

    public double getPurchaseAmount() {
        return purchaseAmount;
    }

    public String getCurrency() {
        return currency;
    }
}
