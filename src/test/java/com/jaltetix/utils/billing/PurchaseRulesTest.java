/*
 * Robolectric tests that drive the billing code through the running app. Each test starts from a
 * freshly reset JcsipServer and StoreStandInControl and launches the app activity. Private members
 * of BuySingleIssueManager and PurchaseManager are reached by reflection so their results can be
 * checked directly. The auto-renew test hands a built subscription list and inventory to the query
 * listener, then polls the server's user record. The signature test runs a real IabHelper setup
 * and purchase flow against a store answer that must fail verification.
 */
package com.jaltetix.utils.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.StoreStandInControl;
import com.google.gson.JsonObject;
import com.jaltetix.AppTestSupport;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.manager.BuySingleIssueManager;
import com.jaltetix.manager.PurchaseManager;
import com.jaltetix.models.jcsip.Subscription;
import com.jaltetix.purchase.PurchaseTestSupport;

import jcsipstub.JcsipServer;
import jcsipstub.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The purchase rules: product ids per app type, footer per status, auto-renew (with micro-unit prices), signatures. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {

    /**
     * The Robolectric application, used for resource strings and for the intent that opens
     * SubscribeActivity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the server's users and their records, because the auto-renew test asserts exact
        // counts of cancellations and registered purchases.
        JcsipServer.ensureStarted().reset();
        // Clears added products and answers such as answerPaid(true), so one test's store setup
        // cannot leak into the next.
        StoreStandInControl.reset();
    }

    @Test
    public void singleIssueProductIdPerAppType() throws Exception {
        try (ActivityController<FragmentChangeActivity> app = AppTestSupport.launch()) {
            Magazine issue = AppTestSupport.magazine("3", "301"); // 3.49
            BuySingleIssueManager manager = BuySingleIssueManager.newInstance(issue, app.get());
            // appId is private, so reflection switches the app type on the same manager without
            // launching the app again.
            Field appId = BuySingleIssueManager.class.getDeclaredField("appId");
            appId.setAccessible(true);
            Method productId = BuySingleIssueManager.class.getDeclaredMethod("getIssueProductId");
            productId.setAccessible(true);
            appId.set(manager, "1");
            // For app "1" the expected id does not contain the issue id 301. For app "27" it is
            // built from it.
            assertEquals("com.jaltetix.jaltetix.single.4", productId.invoke(manager));
            appId.set(manager, "27");
            assertEquals("com.jaltetix.issue.301", productId.invoke(manager));
        }
    }

    @Test
    public void footerTextPerSubscriptionStatus() {
        // The expected texts come from resources, so the test follows wording changes.
        String latest = context.getString(R.string.subscriptions_description_latest);
        String full = context.getString(R.string.subscriptions_description_full_access);
        String charge = context.getString(R.string.subscriptions_description_charge_google);
        String renew = context.getString(R.string.subscriptions_description_auto_renewable); // app 27 is custom
        try (ActivityController<FragmentChangeActivity> app = AppTestSupport.launch()) {
            // The footer is the plain concatenation of the three strings, with no separator.
            assertEquals(latest + charge + renew, footer(AppTestSupport.magazine("1", "101"))); // paid (as disabled)
            assertEquals(full + charge + renew, footer(AppTestSupport.magazine("2", "201"))); // full access
        }
    }

    /**
     * Opens SubscribeActivity for the magazine, runs it through setup and reads the footer
     * TextView from the buy page's view. The try-with-resources closes the activity controller
     * before returning.
     */
    private String footer(Magazine magazine) {
        Intent intent = new Intent(context, SubscribeActivity.class).putExtra(SubscribeActivity.EXTRA_MAGAZINE, magazine);
        try (ActivityController<SubscribeActivity> screen = Robolectric.buildActivity(SubscribeActivity.class, intent).setup()) {
            TextView footer = PurchaseTestSupport.buyPage(screen.get()).getView().findViewById(R.id.tv_subscriptions_footer);
            return footer.getText().toString();
        }
    }

    @Test
    public void autoRenewRenewsAndCancelsOnlyWhereStoreAndServerDisagree() throws Exception {
        try (ActivityController<FragmentChangeActivity> app = AppTestSupport.launch()) {
            // The user must be logged in so the server can record cancellations and purchases
            // against AppTestSupport.EMAIL.
            AppTestSupport.logIn();
            // The price is given in micro units: 4490000 / 1,000,000 = 4.49, which the last
            // assertion checks.
            StoreStandInControl.addProduct("com.jaltetix.sub.city.month", "subs", "€4.49", 4490000, "EUR");
            AtomicReference<IabResult> setup = new AtomicReference<>();
            // Setup is asynchronous. The callback stores its result, and idleUntil runs the looper
            // for up to 5000 ms until it arrives.
            PurchaseManager.getInstance().setupPurchase(context, setup::set);
            assertTrue(AppTestSupport.idleUntil(() -> setup.get() != null, 5000));
            // The private method returns the listener that compares store purchases with the
            // server's subscriptions.
            Method query = PurchaseManager.class.getDeclaredMethod("getAutoRenewCheckQuery", List.class);
            query.setAccessible(true);

            // disagree: city expired but bought (renew), garden active but canceled (cancel);
            // agree: pets active and bought, travel expired and canceled (ids the server knows, so a wrong cancel shows)
            IabHelper.QueryInventoryFinishedListener check = (IabHelper.QueryInventoryFinishedListener) query.invoke(
                    PurchaseManager.getInstance(), Arrays.asList(sub("502", "city", "1", 1), sub("501", "garden", "2", 0),
                            sub("502", "pets", "5", 0), sub("501", "travel", "4", 1)));
            // Response 0 is passed as a successful query. The extra inapp purchase of issue 101 is
            // not a subscription, and the assertions below show it adds no registration.
            check.onQueryInventoryFinished(new IabResult(0, null), inventory(purchase("subs", "city", 0),
                    purchase("subs", "garden", 1), purchase("subs", "pets", 0), purchase("subs", "travel", 1),
                    purchase("inapp", "com.jaltetix.issue.101", 0)));
            User user = JcsipServer.ensureStarted().findUser(AppTestSupport.EMAIL);
            // Waits for both server effects, one cancellation and one registration.
            assertTrue(AppTestSupport.idleUntil(() -> user.cancelledSubscriptions.size() == 1 && user.registeredPurchases.size() == 1, 5000));
            // The condition is always false, so this just idles for 300 ms. Any later, unexpected
            // request would then land before the exact-size checks below.
            AppTestSupport.idleUntil(() -> false, 300);
            // Garden and travel both use id 501. So it is the single entry, not the id, that shows
            // travel was not canceled.
            assertEquals(Collections.singletonList("501"), user.cancelledSubscriptions);
            assertEquals(1, user.registeredPurchases.size());
            assertEquals(1, user.registeredPurchases.get(0).getAsJsonArray().size());
            JsonObject renewed = user.registeredPurchases.get(0).getAsJsonArray().get(0).getAsJsonObject();
            // "1" is city's setId, so the renewed purchase is registered for the magazine set.
            assertEquals("1", renewed.get("itemId").getAsString());
            assertEquals("magazineSet", renewed.get("itemType").getAsString());
            // micro units become amounts: 4490000 is 4.49
            assertEquals(4.49, renewed.getAsJsonObject("orderData").get("purchasedAmount").getAsDouble(), 1e-9);
        }
    }

    /**
     * Builds the server-side view of a subscription. isExpired 1 means expired, and the product id
     * follows the same pattern as purchase().
     */
    private static Subscription sub(String id, String sku, String setId, int isExpired) {
        Subscription subscription = new Subscription();
        subscription.subscriptionID = id;
        subscription.productID = "com.jaltetix.sub." + sku + ".month";
        subscription.setID = setId;
        subscription.isExpired = isExpired;
        return subscription;
    }

    /**
     * A sku containing a dot is taken as a full product id (the inapp issue). Any other sku
     * becomes a monthly subscription id. State 0 is bought and 1 is canceled.
     */
    private static Purchase purchase(String type, String sku, int state) throws Exception {
        String productId = sku.contains(".") ? sku : "com.jaltetix.sub." + sku + ".month";
        return new Purchase(type, "{\"orderId\":\"o-" + sku + "\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":1500,\"purchaseState\":" + state + ",\"purchaseToken\":\"t\"}", "sig");
    }

    private static Inventory inventory(Purchase... purchases) {
        Inventory inventory = new Inventory();
        for (Purchase purchase : purchases) {
            inventory.addPurchase(purchase);
        }
        return inventory;
    }

    @Test
    public void aPaidAnswerThatDoesNotVerifyIsNotAPurchase() throws Exception {
        // Must be set before launch so the store already answers "paid" when the purchase flow
        // runs.
        StoreStandInControl.answerPaid(true);
        try (ActivityController<FragmentChangeActivity> app = AppTestSupport.launch()) {
            Activity activity = app.get();
            // The helper checks purchase signatures against the key in R.string.base64.
            IabHelper helper = new IabHelper(activity, activity.getString(R.string.base64));
            // The setup result is ignored; idle() lets setup finish before the purchase starts.
            helper.startSetup(result -> { });
            AppTestSupport.idle();
            AtomicReference<IabResult> answer = new AtomicReference<>();
            AtomicReference<Purchase> bought = new AtomicReference<>();
            helper.launchPurchaseFlow(activity, "com.jaltetix.issue.101", "inapp", null, 10001, (result, info) -> {
                answer.set(result);
                bought.set(info);
            }, "payload");
            assertTrue(AppTestSupport.idleUntil(() -> answer.get() != null, 5000));
            // A failed signature check reaches the listener as IABHELPER_VERIFICATION_FAILED with
            // no Purchase.
            assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, answer.get().getResponse());
            assertNull(bought.get());
        }
    }
}
