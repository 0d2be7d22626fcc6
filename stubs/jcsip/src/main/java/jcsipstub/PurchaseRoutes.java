package jcsipstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;

/**
 * JCSIP backend stand-in, the logged-in user's purchases: bought issue ids, subscriptions
 * (isExpired computed from their end date), and registering, restoring and cancelling purchases
 * (answered 204). Request bodies are JSON lists sent as text/plain.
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
            JsonObject json = new JsonObject();
            json.addProperty("subscriptionID", record.subscriptionID);
            json.addProperty("productID", record.productID);
            json.addProperty("setID", record.setID);
            json.addProperty("isExpired", isExpired(record) ? 1 : 0);
            array.add(json);
        }
        ex.json(Catalog.data(array));
    }

    /**
     * Body: list of {itemId, itemType, sandbox, orderData:{productId, orderId, ...}}; each item is
     * granted and the body recorded.
     */
    private void registerPurchases(Exchange ex) throws IOException {
        User user = ex.requireUser();
        if (user == null) {
            return;
        }
        JsonArray items = ex.bodyJson().getAsJsonArray();
        user.registeredPurchases.add(items);
        for (JsonElement item : items) {
            JsonObject object = item.getAsJsonObject();
            JsonObject order = object.getAsJsonObject("orderData");
            grant(ex.server(), user, text(object, "itemId"), text(order, "productId"), text(order, "orderId"));
        }
    }

    /** Body: list of order data {productId, purchaseToken, orderId, purchaseTime, ...}. */
    private void restorePurchases(Exchange ex) throws IOException {
        User user = ex.requireUser();
        if (user == null) {
            return;
        }
        for (JsonElement item : ex.bodyJson().getAsJsonArray()) {
            JsonObject order = item.getAsJsonObject();
            grant(ex.server(), user, null, text(order, "productId"), text(order, "orderId"));
        }
    }

    /** Body: list of subscription ids; each of the user's is ended today and recorded. */
    private void cancelSubscriptions(Exchange ex) throws IOException {
        User user = ex.requireUser();
        if (user == null) {
            return;
        }
        for (JsonElement id : ex.bodyJson().getAsJsonArray()) {
            for (User.SubscriptionRecord record : user.subscriptions) {
                if (record.subscriptionID.equals(id.getAsString())) {
                    record.expires = LocalDate.now().minusDays(1).toString();
                    user.cancelledSubscriptions.add(record.subscriptionID);
                }
            }
        }
    }

    /**
     * Grants what an item names: an issue (by id or IAP product id) is bought and put in the
     * library; a subscription package (by product id) becomes a subscription ending after its
     * cycle.
     */
    static void grant(JcsipServer server, User user, String itemId, String productId, String orderId) {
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
            return;
        }
        Catalog.SubscriptionPackage subscriptionPackage = catalog.packageByProductId(productId);
        if (subscriptionPackage == null) {
            return;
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
            record.expires = LocalDate.now().plusMonths(subscriptionPackage.cycle).toString();
        }
    }

    static boolean isExpired(User.SubscriptionRecord record) {
        return record.expires == null || LocalDate.parse(record.expires).isBefore(LocalDate.now());
    }

    /** The field's text, or null when it is missing or empty. */
    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }
}
