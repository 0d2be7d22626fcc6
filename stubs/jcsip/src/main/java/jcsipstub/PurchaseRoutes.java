package jcsipstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;

/**
 * The logged-in user's purchases: bought issue ids, subscriptions (isExpired computed from their
 * end date), and registering, restoring and cancelling purchases (each request body recorded).
 * Request bodies are JSON lists sent as text/plain; their item fields are read by several names.
 */
public class PurchaseRoutes implements Routes {

    @Override
    public void register(JcsipServer server) {
        server.get("/api/purchases/magazines", this::boughtIds);
        server.get("/api/subscriptions", this::subscriptions);
        server.post("/api/purchases/register", this::registerPurchases);
        server.post("/api/purchases/restore", this::restorePurchases);
        server.post("/api/subscriptions/cancel", this::cancelSubscriptions);
    }

    private void boughtIds(Exchange ex) throws IOException {
        User user = ex.requireUser();
        if (user == null) {
            return;
        }
        JsonArray ids = new JsonArray();
        for (String id : user.boughtIds) {
            ids.add(id);
        }
        JsonObject data = new JsonObject();
        data.add("magazineIDs", ids);
        ex.json(Catalog.data(data));
    }

    private void subscriptions(Exchange ex) throws IOException {
        User user = ex.requireUser();
        if (user == null) {
            return;
        }
        JsonArray array = new JsonArray();
        for (User.SubscriptionRecord record : user.subscriptions) {
            record.isExpired = isExpired(record) ? 1 : 0;
            JsonObject json = new JsonObject();
            json.addProperty("subscriptionID", record.subscriptionID);
            json.addProperty("productID", record.productID);
            json.addProperty("setID", record.setID);
            json.addProperty("expires", record.expires);
            json.addProperty("isExpired", record.isExpired);
            array.add(json);
        }
        ex.json(Catalog.data(array));
    }

    /**
     * Body: list of {itemId, itemType, sandbox, orderData:{productId, orderId, ...}}. An issue
     * (by id or IAP product id) becomes bought and joins the library; a subscription package (by
     * product id) becomes an active subscription.
     */
    private void registerPurchases(Exchange ex) throws IOException {
        User user = ex.requireUser();
        JsonArray items = list(ex);
        if (user == null || items == null) {
            return;
        }
        user.registeredPurchases.add(items);
        JsonArray granted = new JsonArray();
        for (JsonElement item : items) {
            if (!item.isJsonObject()) {
                continue;
            }
            JsonObject object = item.getAsJsonObject();
            JsonObject order = object.has("orderData") && object.get("orderData").isJsonObject()
                    ? object.getAsJsonObject("orderData") : new JsonObject();
            String granted1 = grant(ex.server(), user, text(object, "itemId", "productId"),
                    text(order, "productId", "sku"), text(order, "orderId", "purchaseToken"));
            if (granted1 != null) {
                granted.add(granted1);
            }
        }
        ex.json(Catalog.data(summary("registered", granted)));
    }

    /** Body: list of order data {productId, purchaseToken, orderId, purchaseTime, ...}. */
    private void restorePurchases(Exchange ex) throws IOException {
        User user = ex.requireUser();
        JsonArray items = list(ex);
        if (user == null || items == null) {
            return;
        }
        user.restoredPurchases.add(items);
        JsonArray granted = new JsonArray();
        for (JsonElement item : items) {
            if (!item.isJsonObject()) {
                continue;
            }
            JsonObject order = item.getAsJsonObject();
            String granted1 = grant(ex.server(), user, null, text(order, "productId", "sku"),
                    text(order, "orderId", "purchaseToken"));
            if (granted1 != null) {
                granted.add(granted1);
            }
        }
        ex.json(Catalog.data(summary("restored", granted)));
    }

    /** Body: list of subscription ids; each of the user's is ended today and recorded. */
    private void cancelSubscriptions(Exchange ex) throws IOException {
        User user = ex.requireUser();
        JsonArray ids = list(ex);
        if (user == null || ids == null) {
            return;
        }
        JsonArray cancelled = new JsonArray();
        for (JsonElement id : ids) {
            String subscriptionId = id.isJsonPrimitive() ? id.getAsString() : null;
            for (User.SubscriptionRecord record : user.subscriptions) {
                if (record.subscriptionID.equals(subscriptionId)) {
                    record.expires = LocalDate.now().minusDays(1).toString();
                    user.cancelledSubscriptions.add(subscriptionId);
                    cancelled.add(subscriptionId);
                }
            }
        }
        ex.json(Catalog.data(summary("cancelled", cancelled)));
    }

    /**
     * Grants what an item names: an issue (by id or IAP product id) is bought and put in the
     * library; a subscription package (by product id or package id) becomes a subscription ending
     * after its cycle. Returns the issue id or subscription id granted, or null.
     */
    static String grant(JcsipServer server, User user, String itemId, String productId, String orderId) {
        Catalog catalog = server.catalog();
        Catalog.Magazine magazine = itemId != null ? catalog.magazine(itemId) : null;
        if (magazine == null && productId != null) {
            for (Catalog.Magazine candidate : catalog.magazines) {
                if (productId.equals(candidate.iapProductId)) {
                    magazine = candidate;
                }
            }
        }
        if (magazine != null) {
            user.boughtIds.add(magazine.id);
            LibraryRoutes.addToLibrary(user, magazine.id);
            return magazine.id;
        }
        Catalog.SubscriptionPackage subscriptionPackage = productId != null ? catalog.packageByProductId(productId) : null;
        if (subscriptionPackage == null && itemId != null) {
            for (Catalog.SubscriptionPackage candidate : catalog.subscriptionPackages) {
                if (candidate.id.equals(itemId)) {
                    subscriptionPackage = candidate;
                }
            }
        }
        if (subscriptionPackage == null) {
            return null;
        }
        User.SubscriptionRecord record = null;
        for (User.SubscriptionRecord existing : user.subscriptions) {
            if (existing.productID.equals(subscriptionPackage.productId)) {
                record = existing;
            }
        }
        if (record == null) {
            record = new User.SubscriptionRecord();
            record.subscriptionID = orderId != null ? orderId : server.secureString().substring(0, 12);
            record.productID = subscriptionPackage.productId;
            record.setID = subscriptionPackage.setID;
            user.subscriptions.add(record);
        }
        if (isExpired(record)) {
            record.expires = LocalDate.now().plusMonths(Math.max(1, subscriptionPackage.cycle)).toString();
        }
        return record.subscriptionID;
    }

    static boolean isExpired(User.SubscriptionRecord record) {
        return record.expires == null || LocalDate.parse(record.expires).isBefore(LocalDate.now());
    }

    /** The body as a JSON list; answers 400 and returns null when it is not one. */
    private static JsonArray list(Exchange ex) throws IOException {
        JsonElement body = ex.bodyJson();
        if (body == null || !body.isJsonArray()) {
            ex.error(400, "400", "Expected a JSON list");
            return null;
        }
        return body.getAsJsonArray();
    }

    private static String text(JsonObject object, String... names) {
        for (String name : names) {
            JsonElement value = object.get(name);
            if (value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty()) {
                return value.getAsString();
            }
        }
        return null;
    }

    private static JsonObject summary(String name, JsonArray ids) {
        JsonObject json = new JsonObject();
        json.add(name, ids);
        return json;
    }
}
