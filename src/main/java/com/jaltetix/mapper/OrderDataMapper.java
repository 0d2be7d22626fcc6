/*
 * Builds OrderData records from billing Purchase objects. The full version adds price and currency
 * from the item model and is used when registering a new purchase. The reduced version carries
 * only SKU, order ID and time and is used when restoring past purchases.
 */
package com.jaltetix.mapper;

import com.jaltetix.data.inapppurchase.OrderData;
import com.jaltetix.data.magazinedata.subscriptiondata.JaltetixPurchaseItemModel;
import com.jaltetix.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

public class OrderDataMapper {

    private OrderDataMapper() {
    }

    public static OrderData fromPurchaseData(Purchase purchase, JaltetixPurchaseItemModel model) {
        OrderData orderData = new OrderData();
        orderData.setProductId(purchase.getSku());
        orderData.setPurchaseToken(purchase.getToken());
        orderData.setOrderId(purchase.getOrderId());
        // The purchase time is stored as its decimal string, so a long of 42 becomes "42".
        orderData.setPurchaseTime(Long.toString(purchase.getPurchaseTime()));
        orderData.setCurrency(model.getCurrency());
        orderData.setPurchasedAmount(model.getPurchaseAmount());
        return orderData;
    }

    /**
     * Produces one restore record per purchase, in input order.
     */
    public static List<OrderData> fromPurchasesGetRestoreData(List<Purchase> purchases) {
        List<OrderData> orderDataList = new ArrayList<>();
        for (Purchase purchase : purchases) {
            orderDataList.add(fromPurchaseGetRestoreData(purchase));
        }
        return orderDataList;
    }

    public static OrderData fromPurchaseGetRestoreData(Purchase purchase) {
        OrderData orderData = new OrderData();
        orderData.setProductId(purchase.getSku());
        // In the restore record the order ID goes into the purchase-token field, and no currency
        // or amount is set.
        orderData.setPurchaseToken(purchase.getOrderId());
        orderData.setPurchaseTime(Long.toString(purchase.getPurchaseTime()));
        return orderData;
    }
}
