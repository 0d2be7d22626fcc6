/*
 * Checks each account form's validation by filling its fields and submitting, expecting one alert
 * per try. The first rule that fails decides the message, so each step corrects the field that the
 * step before it complained about. Each test sets page and ids, which check reads, and relies on
 * the helpers from AccountJobsTest. The last two tests call the error handler directly, and launch
 * with a stored password that cannot be decoded.
 */
package com.jaltetix.accounts;

import static com.jaltetix.accounts.AccountJobsTest.alert;
import static com.jaltetix.accounts.AccountJobsTest.click;
import static com.jaltetix.accounts.AccountJobsTest.open;
import static com.jaltetix.accounts.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;

import com.jaltetix.AppTestSupport;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.ChangePasswordFragment;
import com.jaltetix.fragment.settings.CreateAccountFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.manager.auth.AuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jcsipstub.JcsipServer;

/** The forms' checks in their order, and the texts of the server's errors. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Each test sets these before calling check, and values follow the order given in ids.
     */
    private View page;
    private int[] ids;

    @Before
    public void setUp() {
        JcsipServer.ensureStarted().reset();
    }

    /** Types the values, submits and checks the message shown. */
    private void check(int message, String... values) {
        // values are matched to ids by position. Extra values are ignored, and too few throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            type(page, ids[i], values[i]);
        }
        click(page, R.id.btn_submit);
        assertEquals(page.getContext().getString(message), alert());
        // Dismissing the alert makes the next check wait for a new one, since alert looks for the
        // latest alert that is showing.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        AppTestSupport.idle();
    }

    @Test
    public void loginChecks() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            page = open(controller.get(), LoginFragment.newFragment(), 1);
            ids = new int[] {R.id.et_account, R.id.et_password};
            // The password is filled here, so the empty email is the only thing wrong and its
            // message is the one shown.
            check(R.string.required_message_email, "", "x");
            check(R.string.invalid_message_email, "reader@", "x");
            check(R.string.required_message_password, "reader@example.com", "");
            // All local checks pass, so the request reaches the server and the reply's code is
            // shown as a string resource.
            check(R.string.error_101, "reader@example.com", "wrong-one"); // server code 101
        }
    }

    @Test
    public void createAccountChecksInOrder() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            page = open(controller.get(), CreateAccountFragment.newFragment(), 2);
            ids = new int[] {R.id.et_fullName, R.id.et_account, R.id.et_new_password, R.id.et_retype_new_password};
            check(R.string.required_message_name, "", "", "", "");
            check(R.string.required_message_email, "Ann", "", "", "");
            check(R.string.invalid_message_email, "Ann", "ann", "", "");
            check(R.string.required_message_password, "Ann", "ann@example.com", "", "");
            // A three-letter password is refused as weak before the still-empty retype is
            // compared.
            check(R.string.error_weak_password, "Ann", "ann@example.com", "abc", "");
            check(R.string.mismatch_message_password, "Ann", "ann@example.com", "annpass1", "annpass2");
            // Every field here is valid, so the unticked notification checkbox is the only thing
            // left to refuse the form.
            check(R.string.tos_message, "Ann", "ann@example.com", "annpass1", "annpass1");
            ((CheckBox) page.findViewById(R.id.checkbox_notification)).setChecked(true);
            // With the box ticked, all local rules pass and the request reaches the stub server.
            check(R.string.error_103, "Ann", "reader@example.com", "annpass1", "annpass1"); // email taken
        }
    }

    @Test
    public void changePasswordChecks() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            AppTestSupport.logIn();
            page = open(controller.get(), ChangePasswordFragment.getInstance(), 0);
            ids = new int[] {R.id.et_current_password, R.id.et_new_password, R.id.et_retype_new_password};
            check(R.string.required_message_current_password, "", "", "");
            // Here the current password is only checked for being present; its value is first
            // judged by the server in the last step.
            check(R.string.required_message_new_password, "old", "", "");
            check(R.string.error_weak_password, "old", "abc", "");
            // The mismatch is reported while the retype is empty, so an empty retype counts as
            // differing rather than as missing.
            check(R.string.mismatch_message_password, "old", "better456", "");
            check(R.string.error_104, "not-it", "better456", "better456"); // wrong current password
        }
    }

    @Test
    public void errorCodeWithoutStringShowsDecodedServerMessage() {
        // For code 105 the expected text is the server's message with %20 turned into spaces, so
        // handleAccountErrors URL-decodes it.
        assertEquals("The new passwords differ",
                AuthManager.getInstance().handleAccountErrors("105", "The%20new%20passwords%20differ"));
    }

    @Test
    public void undecodableStoredPasswordClearsLogin() {
        SharedPreferenceUtils.storeStringInPreference("LOGIN_PROVIDE", "Jaltetix");
        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
        // With this stored value, launching drops the login and resets the provider to an empty
        // string.
        SharedPreferenceUtils.storeStringInPreference("USER_PASSWORD", "A");
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            assertFalse(SharedPreferenceUtils.isUserLoggedIn());
            assertEquals("", SharedPreferenceUtils.loadStringFromPreference("LOGIN_PROVIDE"));
        }
    }
}
