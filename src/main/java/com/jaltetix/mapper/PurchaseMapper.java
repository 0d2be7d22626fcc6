/*
 * Turns billing purchases into RegInAppPurchase requests, each marked as non-sandbox and carrying
 * an OrderData built by OrderDataMapper. createRegInAppPurchaseRequest looks up the store price
 * for the purchase's SKU, converts it from micro-units to whole units and builds the item model
 * from that price. The list overload uses default-constructed item models instead.
 */
package com.jaltetix.mapper;

import com.jaltetix.data.inapppurchase.RegInAppPurchase;
import com.jaltetix.data.magazinedata.subscriptiondata.JaltetixPurchaseItemModel;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.billing.InAppProductData;
import com.jaltetix.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class PurchaseMapper {

    private static final String YES = "yes";
    private static final String NO = "no";

    private PurchaseMapper() {
    }

    public static RegInAppPurchase fromPurchaseData(Purchase purchase, JaltetixPurchaseItemModel model) {
        RegInAppPurchase regInAppPurchase = new RegInAppPurchase();
        regInAppPurchase.setItemId(model.getItemId());
        regInAppPurchase.setItemType(model.getProductType());
        regInAppPurchase.setItemId(model.getItemId());
        regInAppPurchase.setSandbox(NO);
        regInAppPurchase.setOrderData(OrderDataMapper.fromPurchaseData(purchase, model));
        return regInAppPurchase;
    }

    /**
     * A null or empty list gives an empty result. Each purchase is paired with a
     * default-constructed item model, so the fields taken from the model are whatever that
     * constructor sets.
     */
    public static List<RegInAppPurchase> fromPurchaseData(List<Purchase> purchases) {
        List<RegInAppPurchase> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(purchases)) {
            for (Purchase purchase : purchases) {
                list.add(PurchaseMapper.fromPurchaseData(purchase, new JaltetixPurchaseItemModel()));
            }
        }
        return list;
    }

    public static RegInAppPurchase createRegInAppPurchaseRequest(Map<String, InAppProductData> productDataMap,
                                                                 Purchase purchase, String jaltetixItemId, String itemType) {
        // A null map is logged and turned into a RuntimeException. A map without this SKU returns
        // null data, and the next line then fails with a NullPointerException.
        if (productDataMap == null) {
            LogUtils.e("Couldn't fetch product details from Play Store for SKU " + purchase.getSku());
            throw new RuntimeException("Wrong data: productDataMap is empty!");
        }

        InAppProductData data = productDataMap.get(purchase.getSku());
        String priceCurrencyCode = data.getPriceCurrencyCode();

        // Store prices arrive as micro-units: "4990000" parses to 4990000.0, and dividing by
        // 1,000,000 gives 4.99. A non-numeric string throws NumberFormatException.
        Double priceAmountMicros = Double.parseDouble(data.getPriceAmountMicroUnit());
        final double microsToUnitConstant = 1000000d;
        double purchasePrice = priceAmountMicros / microsToUnitConstant;

        return fromPurchaseData(purchase, new JaltetixPurchaseItemModel(jaltetixItemId, itemType, purchasePrice, priceCurrencyCode));
    }

}
