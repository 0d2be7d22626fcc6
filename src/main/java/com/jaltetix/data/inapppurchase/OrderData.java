/*
 * Built with setters from a store purchase, then sent to the server as JSON.
 */
package com.jaltetix.data.inapppurchase;

/**
 * Order record of a store purchase, sent to the server as JSON.
 */
public class OrderData {
    private String productId;
    private String purchaseToken;
    private String orderId;
    private String purchaseTime;
    private String currency;
    /**
     * A boxed Double, so it is null until setPurchasedAmount is called.
     */
    private Double purchasedAmount;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPurchasedAmount(double purchasedAmount) {
        this.purchasedAmount = purchasedAmount;
    }

    @Override
    public String toString() {
        // purchaseToken is left out of this text, and every other field is printed.
        return "OrderData{productId='" + productId + "', orderId='" + orderId + "', purchaseTime='" + purchaseTime
                + "', currency='" + currency + "', purchasedAmount=" + purchasedAmount + "}";
    }
}
