/*
 * Drives the account flows through the real screens against a reset stub server. Each test
 * launches the activity, opens an account page with open, fills fields with type and presses
 * buttons with click. It then waits with idleUntil for the stored preferences, purchase ids or
 * alert text that the server's reply leads to. The static helpers open, type, click and alert are
 * shared with AccountRulesTest. The field activity is assigned by openLogin or directly before any
 * idle condition reads it through closedAndLoggedIn.
 */
package com.jaltetix.accounts;

import static com.jaltetix.AppTestSupport.EMAIL;
import static com.jaltetix.AppTestSupport.PASSWORD;
import static com.jaltetix.AppTestSupport.dialogPage;
import static com.jaltetix.AppTestSupport.idleUntil;
import static com.jaltetix.AppTestSupport.logIn;
import static com.jaltetix.datastorage.SharedPreferenceUtils.isUserLoggedIn;
import static com.jaltetix.datastorage.SharedPreferenceUtils.loadStringFromPreference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltetix.AppTestSupport;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.ChangePasswordFragment;
import com.jaltetix.fragment.settings.CreateAccountFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import jcsipstub.JcsipServer;

/** One test per account job, each from its start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit creates a new instance for each test, so this value never carries over from one test
     * to the next.
     */
    private FragmentChangeActivity activity;

    @Before
    public void setUp() {
        JcsipServer.ensureStarted().reset();
        // An earlier login may have filled these shared ids. Clearing them keeps the login test's
        // wait for non-empty bought ids from passing before this login loads them.
        MagazineResInfo.getInstance().clearIds();
    }

    static View open(FragmentChangeActivity activity, Fragment page, int direction) {
        // After idling, this returns the view of the page now showing, which is the one just
        // added. If no dialog page appears, getView is called on null and throws.
        activity.addDialogFragment(page, direction, false);
        AppTestSupport.idle();
        return dialogPage(activity).getView();
    }

    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * performClick returns true only when a click listener handled the click, so the assertion
     * catches a button with no listener. The idle afterwards lets the posted work run.
     */
    static void click(View page, int id) {
        assertTrue(page.findViewById(id).performClick());
        AppTestSupport.idle();
    }

    /**
     * Waits up to 5 s for the newest alert to be showing, then returns its message text. Because
     * isShowing is checked, a dismissed earlier alert makes it wait for a new one.
     */
    static String alert() {
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    private boolean closedAndLoggedIn() {
        // Closing the page and storing the login state are separate effects, so both are checked.
        return dialogPage(activity) == null && isUserLoggedIn();
    }

    private View openLogin(ActivityController<FragmentChangeActivity> controller) {
        activity = controller.get();
        return open(activity, LoginFragment.newFragment(), 1);
    }

    @Test
    public void loginStoresUserAndLoadsPurchases() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            View page = openLogin(controller);
            type(page, R.id.et_account, EMAIL);
            type(page, R.id.et_password, PASSWORD);
            click(page, R.id.btn_submit);
            // The wait also covers the purchases, which the assertions below read. After the
            // clearing in setUp, the bought ids stay empty until this login loads them.
            assertTrue(idleUntil(() -> closedAndLoggedIn() && !MagazineResInfo.getInstance().getBoughtIds().isEmpty(), 5000));
            assertEquals("Jaltetix", loadStringFromPreference("LOGIN_PROVIDE"));
            assertEquals("Robin Reader", loadStringFromPreference("FULL_NAME"));
            // The password is stored encoded and read back decoded, so comparing it with PASSWORD
            // shows that the round trip keeps it intact.
            assertEquals(PASSWORD, SharedPreferenceUtils.loadAndDecodeStringFromPreference("USER_PASSWORD"));
            // Set equality ignores order, so only which ids the server returned matters.
            assertEquals(new HashSet<>(Arrays.asList("103", "302")), MagazineResInfo.getInstance().getBoughtIds());
            assertEquals(new HashSet<>(Arrays.asList("2")), MagazineResInfo.getInstance().getSubscriptionIds());
        }
    }

    @Test
    public void createAccountLogsIn() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            activity = controller.get();
            View page = open(activity, CreateAccountFragment.newFragment(), 2);
            type(page, R.id.et_fullName, "Nora New");
            type(page, R.id.et_account, "nora@example.com");
            type(page, R.id.et_new_password, "nora1234");
            type(page, R.id.et_retype_new_password, "nora1234");
            ((CheckBox) page.findViewById(R.id.checkbox_notification)).setChecked(true);
            click(page, R.id.btn_submit);
            assertTrue(idleUntil(this::closedAndLoggedIn, 5000));
            assertEquals("Nora New", loadStringFromPreference("FULL_NAME"));
            // the menu shows the new user at once
            assertEquals("Nora New", ((TextView) activity.findViewById(R.id.nav_user_name)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.nav_login).getVisibility());
        }
    }

    @Test
    public void changePasswordConfirmClosesScreen() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            activity = controller.get();
            // logIn runs first because change password is offered only when logged in, and the
            // current password typed below is that user's.
            logIn();
            View page = open(activity, ChangePasswordFragment.getInstance(), 0);
            type(page, R.id.et_current_password, PASSWORD);
            type(page, R.id.et_new_password, "better456");
            type(page, R.id.et_retype_new_password, "better456");
            click(page, R.id.btn_submit);
            // The success alert shows and the new password is already stored before the positive
            // button is pressed; only that press closes the page.
            assertEquals(activity.getString(R.string.change_password_success), alert());
            assertEquals("better456", SharedPreferenceUtils.loadAndDecodeStringFromPreference("USER_PASSWORD"));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppTestSupport.idle();
            assertNull(dialogPage(activity));
        }
    }

    @Test
    public void forgotPasswordFromLoginPage() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            // openLogin, evaluated inside this call, also assigns activity. After the click,
            // dialogPage returns the forgot-password form.
            click(openLogin(controller), R.id.tv_forgot_password);
            View page = dialogPage(activity).getView();
            type(page, R.id.et_account, EMAIL);
            click(page, R.id.btn_submit);
            assertEquals(activity.getString(R.string.accounts_forgot_password_sent), alert());
        }
    }

    @Test
    public void guestIsCreatedAndBoundAtNextLogin() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            // The guest page's submit creates the guest. When the page closes, the guest id has
            // been stored in preferences.
            click(openLogin(controller), R.id.tv_login_guest);
            click(dialogPage(activity).getView(), R.id.btn_submit);
            assertTrue(idleUntil(() -> dialogPage(activity) == null, 5000));
            assertTrue(SharedPreferenceUtils.isExistsGuestUser());
            String guestId = loadStringFromPreference(SharedPreferenceUtils.GUEST_USER_ID);
            // A purchase is added for the guest directly on the server, so the later login can
            // show that it moved to the account.
            JcsipServer.ensureStarted().findUser(guestId).boughtIds.add("201");

            logIn();
            // The guest data flag clearing marks the binding as done. After that, the server lists
            // the guest's purchase under the logged-in user.
            assertTrue(idleUntil(() -> !SharedPreferenceUtils.isExistsGuestUserData(), 5000));
            assertFalse(SharedPreferenceUtils.isExistsGuestUser());
            assertTrue(JcsipServer.ensureStarted().findUser(EMAIL).boughtIds.contains("201"));
        }
    }

    @Test
    public void autoLoginWithStoredPassword() {
        // Provider, email and encoded password are stored before launch, so the activity logs in
        // on start without any screen. The password goes through encodeAndStore because it is read
        // back decoded.
        SharedPreferenceUtils.storeStringInPreference("LOGIN_PROVIDE", "Jaltetix");
        SharedPreferenceUtils.storeStringInPreference("USER_EMAIL", EMAIL);
        SharedPreferenceUtils.encodeAndStoreStringInPreference("USER_PASSWORD", PASSWORD);
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            assertTrue(idleUntil(SharedPreferenceUtils::isUserLoggedIn, 5000));
            assertEquals("Robin Reader", loadStringFromPreference("FULL_NAME"));
        }
    }

    @Test
    public void facebookLogin() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            // No form is filled: pressing the button alone leads to a logged-in user of that
            // provider.
            click(openLogin(controller), R.id.btn_facebook_login);
            assertTrue(idleUntil(this::closedAndLoggedIn, 5000));
            assertEquals("Facebook", loadStringFromPreference("LOGIN_PROVIDE"));
            assertEquals("Frankie Facebook", loadStringFromPreference("FULL_NAME"));
        }
    }

    @Test
    public void twitterLogin() throws Exception {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            click(openLogin(controller), R.id.btn_twitter_login);
            // The button starts an outside intent instead of finishing the login itself, so the
            // test plays the browser's part.
            ShadowActivity shadow = shadowOf(activity);
            // A lambda can capture only effectively final locals, so a one-slot array lets it keep
            // the intent it found.
            Intent[] started = new Intent[1];
            assertTrue(idleUntil(() -> (started[0] = shadow.getNextStartedActivity()) != null, 5000));
            HttpURLConnection page = (HttpURLConnection) new URL(started[0].getDataString()).openConnection();
            // Redirects are not followed, so the Location header of the first response gives the
            // address the browser would visit next.
            page.setInstanceFollowRedirects(false);
            Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))
                    .addCategory(Intent.CATEGORY_BROWSABLE);
            // the browser opens the callback address in the app: its intent-filter leads to this activity
            assertEquals(FragmentChangeActivity.class.getName(),
                    activity.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
            // newIntent delivers the callback to the running activity the way the browser would,
            // and that completes the login.
            controller.newIntent(callback);
            assertTrue(idleUntil(this::closedAndLoggedIn, 5000));
            assertEquals("Twitter", loadStringFromPreference("LOGIN_PROVIDE"));
            assertEquals("Tess Tweeter", loadStringFromPreference("FULL_NAME"));
        }
    }
}
