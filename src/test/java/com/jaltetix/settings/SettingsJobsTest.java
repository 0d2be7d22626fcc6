/*
 * Runs each settings job from a launched FragmentChangeActivity against the JcsipServer stub. The
 * jobs are the notification toggles, the About page with its privacy policy and terms texts, the
 * recommended-apps list, and the update prompt. Pages open from the navigation menu into the
 * activity's dialog and are read back with AppTestSupport.dialogPage. They are closed with the
 * toolbar's navigation icon, found by clickNavigation, or with the activity's back handling. The
 * update test drives the prompt through the stub's static AppUpdateRoutes fields and the
 * UPDATE_DISPLAY_TIME preference, and sets both version fields back to empty at its end.
 */
package com.jaltetix.settings;

import static com.jaltetix.AppTestSupport.openFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.AppTestSupport;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.UpdateFragment;
import com.jaltetix.fragment.YouWouldLikeFragment;
import com.jaltetix.fragment.settings.AboutFragment;
import com.jaltetix.fragment.settings.HtmlContentFragment;
import com.jaltetix.fragment.settings.NotificationSettingsFragment;
import com.jaltetix.fragment.settings.PrivacyPolicyContentFragment;
import com.jaltetix.rx.RxEventsBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import jcsipstub.AppUpdateRoutes;
import jcsipstub.JcsipServer;
import jcsipstub.NotificationRoutes;
import jcsipstub.User;

/** One test per settings job: notification settings, about, you would like, update prompt. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() {
        // Resets the stub's users and routes before each test.
        JcsipServer.ensureStarted().reset();
    }

    @Test
    public void notificationToggleIsSavedAndSent() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            FragmentChangeActivity activity = controller.get();
            // Logging in first lets the saved settings be sent to this user's record on the
            // server.
            AppTestSupport.logIn();
            User user = JcsipServer.ensureStarted().findUser(AppTestSupport.EMAIL);
            openFromMenu(activity, R.id.nav_notifications);
            assertTrue(AppTestSupport.dialogPage(activity) instanceof NotificationSettingsFragment);
            RecyclerView list = AppTestSupport.dialogPage(activity).getView().findViewById(R.id.rv_notification);
            // One row each for new issues, special offers and news.
            assertEquals(3, list.getChildCount());
            assertEquals("[New issues, Special offers, News]", AppTestSupport.texts(list).toString());
            // a setting never saved is on; a tap on its row turns it off
            assertTrue(list.getChildAt(1).performClick());
            assertEquals(Boolean.FALSE, SharedPreferenceUtils.getNotificationSettingsParams().get("offers"));
            // The server receives the whole map, not only the changed key, so both untouched
            // settings arrive as true.
            assertTrue(AppTestSupport.idleUntil(() -> user.attributes.get(NotificationRoutes.SETTINGS) != null, 5000));
            Map<?, ?> sent = (Map<?, ?>) user.attributes.get(NotificationRoutes.SETTINGS);
            assertEquals("{new_issues=true, offers=false, news=true}", sent.toString());

            // The toolbar's navigation icon closes the dialog, leaving no page.
            clickNavigation(AppTestSupport.dialogPage(activity).getView().findViewById(R.id.toolbar));
            AppTestSupport.idle();
            assertNull(AppTestSupport.dialogPage(activity));
        }
    }

    @Test
    public void aboutShowsVersionAndOpensTexts() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            FragmentChangeActivity activity = controller.get();
            openFromMenu(activity, R.id.nav_about);
            View about = AppTestSupport.dialogPage(activity).getView();
            // The version text combines the version name with the version code in parentheses.
            assertEquals("Version 1.1 (3)", ((TextView) about.findViewById(R.id.tv_version_code)).getText().toString());

            // privacy policy: from the strings (local_txt_pp), over the dialog
            assertTrue(about.findViewById(R.id.tv_privacy_policy).performClick());
            AppTestSupport.idle();
            // The policy opens as an activity-level fragment tagged "privacy_policy" over the
            // dialog, not as one of the dialog's pages.
            Fragment policy = activity.getSupportFragmentManager().findFragmentByTag("privacy_policy");
            assertTrue(policy instanceof PrivacyPolicyContentFragment);
            String text = ((TextView) policy.getView().findViewById(R.id.description_tv)).getText().toString();
            assertTrue(text.startsWith("This app stores your account details"));
            // The policy view does not consume a volume key.
            assertFalse(policy.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
            clickNavigation(policy.getView().findViewById(R.id.toolbar));
            AppTestSupport.idle();
            // Closing the policy through its toolbar removes that fragment.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("privacy_policy"));

            // terms of service: the server's page, as the dialog's next page; back returns
            assertTrue(about.findViewById(R.id.tv_terms_of_service).performClick());
            AppTestSupport.idle();
            assertTrue(AppTestSupport.dialogPage(activity) instanceof HtmlContentFragment);
            WebView web = AppTestSupport.dialogPage(activity).getView().findViewById(R.id.web_view);
            // The text arrives from the server and is loaded with loadDataWithBaseURL, so the test
            // waits until Robolectric has recorded that call.
            assertTrue(AppTestSupport.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1>Terms of service</h1>"));
            // Back pops the terms page and returns to About within the dialog.
            activity.onBackPressed();
            AppTestSupport.idle();
            assertTrue(AppTestSupport.dialogPage(activity) instanceof AboutFragment);

            // left before its text arrives: the cancelled call shows nothing
            FragmentManager pages = activity.getSupportFragmentManager().findFragmentByTag(FragmentChangeActivity.DIALOG_TAG).getChildFragmentManager();
            assertTrue(AppTestSupport.dialogPage(activity).getView().findViewById(R.id.tv_terms_of_service).performClick());
            pages.executePendingTransactions();
            assertTrue(AppTestSupport.dialogPage(activity) instanceof HtmlContentFragment);
            activity.onBackPressed();
            pages.executePendingTransactions();
            // Gives a late answer 500 ms to arrive; the page must not come back or be added by
            // that answer.
            AppTestSupport.idleUntil(() -> false, 500);
            assertTrue(AppTestSupport.dialogPage(activity) instanceof AboutFragment);
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(HtmlContentFragment.class.getCanonicalName()));
        }
    }

    @Test
    public void youWouldLikeRowOpensStore() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            FragmentChangeActivity activity = controller.get();
            openFromMenu(activity, R.id.nav_you_would_like);
            assertTrue(AppTestSupport.dialogPage(activity) instanceof YouWouldLikeFragment);
            RecyclerView list = AppTestSupport.dialogPage(activity).getView().findViewById(R.id.rv_recycler);
            // Three recommended apps are listed, and row 1 opens the store.
            assertEquals(3, list.getChildCount());
            assertTrue(AppTestSupport.texts(list).contains("Food and Cooking"));
            assertTrue(list.getChildAt(1).performClick());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // The intent views the store's details page for that app's package.
            assertEquals("market://details?id=com.example.foodandcooking", intent.getDataString());
        }
    }

    @Test
    public void updatePromptShownThenPausedForThreeDays() {
        // The stub reports latest version "4", and the app is expected to show the UpdateFragment
        // prompt at launch.
        AppUpdateRoutes.latest = "4";
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            FragmentChangeActivity activity = controller.get();
            assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.dialogPage(activity) instanceof UpdateFragment, 5000));

            // Reading the time before Back gives the window's lower bound; the upper bound is read
            // after the preference is saved.
            long before = System.currentTimeMillis();
            activity.onBackPressed();
            AppTestSupport.idle();
            assertNull(AppTestSupport.dialogPage(activity));
            long next = SharedPreferenceUtils.loadLongFromPreference("UPDATE_DISPLAY_TIME");
            // Three days is 259,200,000 ms, and the next display time must fall between before
            // plus that and now plus that.
            long threeDays = 3L * 24 * 60 * 60 * 1000;
            assertTrue(next >= before + threeDays && next <= System.currentTimeMillis() + threeDays);

            // the server still signals it (on every answer), but the prompt waits
            AppTestSupport.magazine("1", "101");
            AppTestSupport.idle();
            assertNull(AppTestSupport.dialogPage(activity));

            // a required update holds account changes until the server stops asking; Back keeps it
            AppUpdateRoutes.minimum = "4";
            // A minimum of "4" with the display time reset to 0 lifts the pause, so the next
            // answer brings the required prompt.
            SharedPreferenceUtils.storeLongInPreference("UPDATE_DISPLAY_TIME", 0);
            AppTestSupport.magazine("1", "101");
            // Right after that answer, account changes are already disallowed.
            assertFalse(RxEventsBox.AppUpdateAvailableEvent.isAllowed());
            assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.dialogPage(activity) instanceof UpdateFragment, 5000));
            activity.onBackPressed();
            AppTestSupport.idle();
            // Back leaves the required prompt open.
            assertTrue(AppTestSupport.dialogPage(activity) instanceof UpdateFragment);
            AppUpdateRoutes.minimum = "";
            AppUpdateRoutes.latest = "";
            // With both versions empty, the next answer allows account changes again.
            AppTestSupport.magazine("1", "101");
            assertTrue(RxEventsBox.AppUpdateAvailableEvent.isAllowed());
        }
    }

    /** Taps the toolbar's navigation icon (close or back). */
    private static void clickNavigation(Toolbar toolbar) {
        // Walks the toolbar's children and clicks the first ImageButton, which is the navigation
        // icon; if there is none, it throws an AssertionError.
        for (int i = 0; i < ((ViewGroup) toolbar).getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                assertTrue(child.performClick());
                return;
            }
        }
        throw new AssertionError("no navigation icon");
    }
}
