/*
 * Checks the app's start and its navigation menu against a freshly reset stub server. The first
 * test shows that launching sets the portrait flag, shows a multiset home screen and attaches the
 * menu in its frame, with log in offered while logged out. The second test shows what each menu
 * entry opens. Content entries replace the fragment that contentFragment returns, while account
 * entries open a page that dialogPage returns. Finally, the test switches the stored login flag
 * and tells the menu that a dialog closed, so the menu recomputes which entries it shows.
 */
package com.jaltetix;

import static com.jaltetix.AppTestSupport.contentFragment;
import static com.jaltetix.AppTestSupport.dialogPage;
import static com.jaltetix.AppTestSupport.openFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.NavigationMenuFragment;
import com.jaltetix.fragment.library.mylibrary.MyLibraryFragment;
import com.jaltetix.fragment.multiset.AbstractMultisetFragment;
import com.jaltetix.fragment.newsstand.SearchFragment;
import com.jaltetix.fragment.settings.ChangePasswordFragment;
import com.jaltetix.fragment.settings.CreateAccountFragment;
import com.jaltetix.fragment.settings.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jcsipstub.JcsipServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Resetting the shared server before each test keeps users or data changed by an earlier
        // test from leaking into this one.
        JcsipServer.ensureStarted().reset();
    }

    @Test
    public void startShowsHomeAndNavigationMenu() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JaltetixApplication);
        // The orientation is set to 0 before launch, and the assertion below expects it to read as
        // portrait, so the activity's screens see the value from the start.
        JaltetixApplication.setPageOrientation(0);
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            FragmentChangeActivity activity = controller.get();
            // the screens that lay out by orientation know it before the reader is opened
            assertTrue(JaltetixApplication.isOrientationPortrait());
            // Only the fragment type is awaited here, not its view; the checks below read the menu
            // fragment's own view instead.
            assertTrue(AppTestSupport.idleUntil(() -> contentFragment(activity) instanceof AbstractMultisetFragment, 5000));
            Fragment menu = activity.getSupportFragmentManager().findFragmentByTag("navigation_menu");
            assertTrue(menu instanceof NavigationMenuFragment);
            // The menu is found by its tag, and then its container id confirms that it sits in the
            // navigation frame.
            assertEquals(R.id.navigation_frame, menu.getId());
            // logged out: log in is offered, change password is not
            assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.nav_login).getVisibility());
            assertEquals(View.GONE, menu.getView().findViewById(R.id.nav_change_password).getVisibility());
        }
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            FragmentChangeActivity activity = controller.get();
            openFromMenu(activity, R.id.nav_library);
            assertTrue(contentFragment(activity) instanceof MyLibraryFragment);
            openFromMenu(activity, R.id.nav_search);
            assertTrue(contentFragment(activity) instanceof SearchFragment);
            openFromMenu(activity, R.id.nav_newsstand);
            // The newsstand entry brings back the same kind of screen that is shown at start.
            assertTrue(contentFragment(activity) instanceof AbstractMultisetFragment);

            // Login and create account open as dialog pages over the content, so dialogPage is
            // checked rather than contentFragment.
            openFromMenu(activity, R.id.nav_login);
            assertTrue(dialogPage(activity) instanceof LoginFragment);
            openFromMenu(activity, R.id.nav_create_account);
            assertTrue(dialogPage(activity) instanceof CreateAccountFragment);
            // A single back press leaves no dialog page at all, even though login was opened
            // before create account.
            activity.onBackPressed();
            AppTestSupport.idle();
            assertNull(dialogPage(activity));

            // once logged in (and a login dialog closed), change password replaces log in
            SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
            ((NavigationMenuFragment) activity.getSupportFragmentManager().findFragmentByTag("navigation_menu")).onDialogDismiss();
            // The visibility is read without idling, so the menu's refresh happens inside
            // onDialogDismiss itself.
            assertEquals(View.GONE, activity.findViewById(R.id.nav_login).getVisibility());
            openFromMenu(activity, R.id.nav_change_password);
            assertTrue(dialogPage(activity) instanceof ChangePasswordFragment);
        }
    }
}
