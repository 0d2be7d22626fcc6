package com.jaltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.NavigationMenuFragment;
import com.jaltetix.fragment.YouWouldLikeFragment;
import com.jaltetix.fragment.library.mylibrary.MyLibraryFragment;
import com.jaltetix.fragment.multiset.AbstractMultisetFragment;
import com.jaltetix.fragment.newsstand.SearchFragment;
import com.jaltetix.fragment.settings.AboutFragment;
import com.jaltetix.fragment.settings.ChangePasswordFragment;
import com.jaltetix.fragment.settings.CreateAccountFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.fragment.settings.NotificationSettingsFragment;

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
        JcsipServer.ensureStarted().reset();
    }

    @Test
    public void startShowsHomeAndNavigationMenu() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JaltetixApplication);
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            FragmentChangeActivity activity = controller.get();
            assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.contentFragment(activity) instanceof AbstractMultisetFragment, 5000));
            Fragment menu = activity.getSupportFragmentManager().findFragmentByTag("navigation_menu");
            assertTrue(menu instanceof NavigationMenuFragment);
            assertEquals(R.id.navigation_frame, menu.getId());
            // logged out: log in and create account are offered, change password is not
            assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.nav_login).getVisibility());
            assertEquals(View.GONE, menu.getView().findViewById(R.id.nav_change_password).getVisibility());
        }
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        try (ActivityController<FragmentChangeActivity> controller = AppTestSupport.launch()) {
            FragmentChangeActivity activity = controller.get();
            View menu = activity.findViewById(R.id.navigation_frame);

            click(activity, menu, R.id.nav_library);
            assertTrue(AppTestSupport.contentFragment(activity) instanceof MyLibraryFragment);
            click(activity, menu, R.id.nav_search);
            assertTrue(AppTestSupport.contentFragment(activity) instanceof SearchFragment);
            click(activity, menu, R.id.nav_newsstand);
            assertTrue(AppTestSupport.contentFragment(activity) instanceof AbstractMultisetFragment);

            click(activity, menu, R.id.nav_login);
            assertTrue(AppTestSupport.dialogPage(activity) instanceof LoginFragment);
            click(activity, menu, R.id.nav_create_account);
            assertTrue(AppTestSupport.dialogPage(activity) instanceof CreateAccountFragment);
            click(activity, menu, R.id.nav_notifications);
            assertTrue(AppTestSupport.dialogPage(activity) instanceof NotificationSettingsFragment);
            click(activity, menu, R.id.nav_about);
            assertTrue(AppTestSupport.dialogPage(activity) instanceof AboutFragment);
            click(activity, menu, R.id.nav_you_would_like);
            assertTrue(AppTestSupport.dialogPage(activity) instanceof YouWouldLikeFragment);
            // back closes the dialog
            activity.onBackPressed();
            AppTestSupport.idle();
            assertNull(AppTestSupport.dialogPage(activity));

            // once logged in (and a login dialog closed), change password replaces log in
            SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
            ((NavigationMenuFragment) activity.getSupportFragmentManager().findFragmentByTag("navigation_menu")).onDialogDismiss();
            assertEquals(View.GONE, menu.findViewById(R.id.nav_login).getVisibility());
            click(activity, menu, R.id.nav_change_password);
            assertTrue(AppTestSupport.dialogPage(activity) instanceof ChangePasswordFragment);
        }
    }

    private static void click(FragmentChangeActivity activity, View menu, int entryId) {
        activity.toggleNavigationMenu();
        AppTestSupport.idle();
        assertTrue(menu.findViewById(entryId).performClick());
        AppTestSupport.idle();
    }
}
