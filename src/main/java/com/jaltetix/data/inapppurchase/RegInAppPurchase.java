package com.jaltetix.data.inapppurchase;

/**
 * A purchase registration for the server: what was bought (item id and type) and its order.
 */
public class RegInAppPurchase {
    private String itemId;
    private String itemType;
    private String sandbox;
    private OrderData orderData;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setSandbox(String sandbox) {
        this.sandbox = sandbox;
    }

    public void setOrderData(OrderData orderData) {
        this.orderData = orderData;
    }

    @Override
    public String toString() {
        return "RegInAppPurchase{itemId='" + itemId + "', itemType='" + itemType + "', sandbox='" + sandbox
                + "', orderData=" + orderData + "}";
    }
}
