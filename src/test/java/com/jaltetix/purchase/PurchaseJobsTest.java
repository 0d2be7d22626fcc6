/*
 * Drives the purchase flows from a launched FragmentChangeActivity against the JcsipServer stub
 * and the store controlled through StoreStandInControl. The flows covered are subscribing from an
 * issue, buying a single issue, restoring from the menu, and the auto-renew check after login.
 * Before each test, setUp resets the server and the store and removes any login-complete listener
 * left on the AccountLogin singleton. The tests log in through AppTestSupport.logIn and then poll
 * with idleUntil for toasts, dialog pages or store calls, since these flows finish asynchronously.
 */
package com.jaltetix.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.android.vending.billing.StoreStandInControl;
import com.jaltetix.AppTestSupport;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.BuyMagazineFragment;
import com.jaltetix.fragment.settings.AboutFragment;
import com.jaltetix.fragment.settings.DialogManagerFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.MagazineUtils;

import jcsipstub.JcsipServer;
import jcsipstub.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The purchase jobs, from the app's start, against the stub server and the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

    /**
     * The application context, used only to read the expected strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        JcsipServer.ensureStarted().reset();
        StoreStandInControl.reset();
        AccountLogin.getInstance().setLoginCompleteListener(null); // a closed login page of an earlier test
    }

    @Test
    public void subscribeFromAnIssueAsksTheStoreWhichAnswersUnpaid() {
        try (ActivityController<FragmentChangeActivity> app = AppTestSupport.launch()) {
            // Registers one yearly product priced at €35.99; 35990000 is that price in micros,
            // 35.99 × 1,000,000.
            StoreStandInControl.addProduct("com.jaltetix.sub.citylife.year", "subs", "€35.99", 35990000, "EUR");
            Magazine issue = AppTestSupport.magazine("1", "101");
            // For an issue in set 1, navigation is expected to start an activity for result with
            // request code 1313.
            MagazineUtils.navigateToPayment(app.get(), issue);
            ShadowActivity.IntentForResult started = shadowOf(app.get()).getNextStartedActivityForResult();
            assertEquals(1313, started.requestCode);
            // Robolectric records a started activity but does not launch it, so the
            // SubscribeActivity is built here from the recorded intent.
            try (ActivityController<SubscribeActivity> screen = Robolectric.buildActivity(SubscribeActivity.class, started.intent).setup()) {
                BuyMagazineFragment page = PurchaseTestSupport.buyPage(screen.get());
                List<String> texts = AppTestSupport.texts(page.getView());
                // the set's packages, then the single issue, at the server's prices unless the store has one
                assertTrue(texts.toString(), texts.contains("1 month") && texts.contains("1 year"));
                assertTrue(texts.contains(context.getString(R.string.single_issue)));
                // The $2.99 and $4.99 prices come from the server because the store knows no
                // product for them, while the yearly row shows the store's €35.99.
                assertTrue(texts.contains("$2.99") && texts.contains("$4.99") && texts.contains("€35.99"));

                // logged out: the login page, and the purchase goes on after the login
                page.getView().findViewById(R.id.btn_purchase).performClick();
                // A click while logged out must put LoginFragment on the dialog within 5000 ms.
                assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.dialogPage(screen.get()) instanceof LoginFragment, 5000));
                AppTestSupport.logIn();
                // After login the purchase continues, and the store's unpaid answer is shown as
                // the purchase_not_made toast.
                assertTrue(AppTestSupport.idleUntil(() ->
                        context.getString(R.string.purchase_not_made).equals(ShadowToast.getTextOfLatestToast()), 5000));
                // the first row was asked for, with the package's own product id (custom app)
                assertEquals("com.jaltetix.sub.citylife.month", StoreStandInControl.lastBuyIntent().getStringExtra("productId"));
                // After the unpaid answer the subscribe screen stays open and set 1 is not added
                // to the subscription ids.
                assertFalse(screen.get().isFinishing());
                assertFalse(MagazineResInfo.getInstance().getSubscriptionIds().contains("1"));
            }
        }
    }

    @Test
    public void buySingleIssueAsksLoginThenTheStoreWhichAnswersUnpaid() {
        try (ActivityController<FragmentChangeActivity> app = AppTestSupport.launch()) {
            FragmentChangeActivity activity = app.get();
            // Issue 301 of set 3, requested while logged out.
            Magazine issue = AppTestSupport.magazine("3", "301");
            MagazineUtils.navigateToPayment(activity, issue);
            AppTestSupport.idle();
            assertTrue(AppTestSupport.dialogPage(activity) instanceof LoginFragment);
            DialogManagerFragment dialog = (DialogManagerFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(FragmentChangeActivity.DIALOG_TAG);
            // The dialog manager reports direction 3 while the login page waits for this
            // single-issue purchase.
            assertEquals(3, dialog.getDirection());

            AppTestSupport.logIn(); // the open login dialog then buys
            assertTrue(AppTestSupport.idleUntil(() -> StoreStandInControl.lastBuyIntent() != null, 5000));
            AppTestSupport.idle();
            // The product id sent to the store is the issue id appended to "com.jaltetix.issue.".
            assertEquals("com.jaltetix.issue.301", StoreStandInControl.lastBuyIntent().getStringExtra("productId"));
            // unpaid: no reader, nothing bought
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(MagazineResInfo.getInstance().getBoughtIds().contains("301"));

            // a later reload of the user's purchases neither buys again nor closes the open dialog
            StoreStandInControl.reset();
            // Opening About replaces the login page, and clearing the ids lets the wait detect the
            // reload filling both sets again.
            AppTestSupport.openFromMenu(activity, R.id.nav_about);
            MagazineResInfo.getInstance().clearIds();
            AccountLogin.getInstance().loadSubscriptionInfo();
            assertTrue(AppTestSupport.idleUntil(() -> !MagazineResInfo.getInstance().getBoughtIds().isEmpty()
                    && !MagazineResInfo.getInstance().getSubscriptionIds().isEmpty(), 5000));
            AppTestSupport.idle();
            assertNull(StoreStandInControl.lastBuyIntent());
            // The About page is still the dialog's page after the reload.
            assertTrue(AppTestSupport.dialogPage(activity) instanceof AboutFragment);
        }
    }

    @Test
    public void restoreFromTheMenuFindsNothingAndSaysSo() {
        try (ActivityController<FragmentChangeActivity> app = AppTestSupport.launch()) {
            // Restore is triggered from the navigation menu's restore item.
            app.get().findViewById(R.id.nav_restore).performClick();
            assertTrue(AppTestSupport.idleUntil(() ->
                    context.getString(R.string.restore_failure).equals(ShadowToast.getTextOfLatestToast()), 5000));
        }
    }

    @Test
    public void autoRenewCheckAfterLoginSendsNothingTheStoreDoesNotKnow() throws Exception {
        // Sets the private autoRenewChecked field of the singleton to false before launch; the
        // test then expects at least one inventory query to reach the store after login.
        Field checked = AccountLogin.class.getDeclaredField("autoRenewChecked");
        checked.setAccessible(true);
        checked.set(AccountLogin.getInstance(), false);
        try (ActivityController<FragmentChangeActivity> app = AppTestSupport.launch()) {
            AppTestSupport.logIn();
            assertTrue(AppTestSupport.idleUntil(() -> StoreStandInControl.inventoryQueries() > 0, 5000));
            // The condition never holds, so idleUntil just keeps running queued work for 300 ms,
            // letting late server calls arrive before the user's records are read.
            AppTestSupport.idleUntil(() -> false, 300);
            User user = JcsipServer.ensureStarted().findUser(AppTestSupport.EMAIL);
            // The check registered no purchase and cancelled no subscription on the server for
            // this user.
            assertTrue(user.registeredPurchases.isEmpty());
            assertTrue(user.cancelledSubscriptions.isEmpty());
        }
    }
}
