/*
 * Robolectric tests that launch the app and drive the library screen against the stub server,
 * which setUp resets before each test. Most tests follow one path: launch, log in, open the
 * library, wait until it lists three bound rows, then click a row, dialog or menu item and wait
 * for the screen, the manager or the server to follow. The static helpers are package-visible so
 * LibraryRulesTest can reuse them. They assume the screen's layout has been built, so each one is
 * called only after an idle wait.
 */
package com.jaltetix.library;

import static com.jaltetix.AppTestSupport.EMAIL;
import static com.jaltetix.AppTestSupport.WAIT;
import static com.jaltetix.AppTestSupport.contentFragment;
import static com.jaltetix.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.jaltetix.AppTestSupport;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.data.magazinedata.MagazineViewerActivityDto;
import com.jaltetix.fragment.library.AbstractLibrary;
import com.jaltetix.fragment.library.mylibrary.MyLibraryFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.library.restore.RestorePhoneFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.utils.MagazineStateEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jcsipstub.JcsipServer;

/** The library jobs from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    /**
     * Resetting gives every test the same user library: the delete test depends on it holding
     * three issues before the swipe and two after.
     */
    @Before
    public void setUp() {
        JcsipServer.ensureStarted().reset();
    }

    /**
     * Goes home and idles before switching, so that the library is created fresh each time. The
     * assertion fails the test if MyLibraryFragment is not the content fragment within WAIT.
     */
    static MyLibraryFragment openLibrary(FragmentChangeActivity a) {
        a.navigateToHome();
        AppTestSupport.idle();
        a.navigateToLibrary();
        assertTrue(idleUntil(() -> contentFragment(a) instanceof MyLibraryFragment, WAIT));
        return (MyLibraryFragment) contentFragment(a);
    }

    /**
     * Needs the fragment's view to exist, which openLibrary has already waited for.
     */
    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.rv_library);
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /**
     * Waits for three items and a bound holder at position 0, because row() dereferences the
     * holder and it stays null until the list has been laid out.
     */
    static RecyclerView loggedInLibrary(FragmentChangeActivity a) {
        AppTestSupport.logIn();
        RecyclerView rv = list(openLibrary(a));
        assertTrue(idleUntil(() -> count(rv) == 3 && rv.findViewHolderForAdapterPosition(0) != null, WAIT));
        return rv;
    }

    /**
     * The position must already be laid out, otherwise findViewHolderForAdapterPosition returns
     * null and this throws.
     */
    static View row(RecyclerView rv, int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void seeMyLibraryLoggedOutThenLoggedIn() {
        // The controller is closed when the block ends, including when an assertion fails.
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            MyLibraryFragment library = openLibrary(a);
            View view = library.getView();
            // Logged out, the login panel is already visible, but the empty-library text shows
            // only after the load, so that check waits.
            assertEquals(View.VISIBLE, view.findViewById(R.id.layout_login).getVisibility());
            assertTrue(idleUntil(() -> view.findViewById(R.id.tv_library_no_magazine).getVisibility() == View.VISIBLE, WAIT));
            view.findViewById(R.id.btn_submit).performClick();
            // The login page opens as a dialog page, not as the content fragment.
            assertTrue(idleUntil(() -> AppTestSupport.dialogPage(a) instanceof LoginFragment, WAIT));
            View page = AppTestSupport.dialogPage(a).getView();
            ((EditText) page.findViewById(R.id.et_account)).setText(AppTestSupport.EMAIL);
            ((EditText) page.findViewById(R.id.et_password)).setText(AppTestSupport.PASSWORD);
            page.findViewById(R.id.btn_submit).performClick();

            // the library lists the user's magazines as soon as the login closes
            RecyclerView rv = list(library);
            // All three conditions must hold together: the dialog is closed, the list has three
            // items, and row 0 is bound.
            assertTrue(idleUntil(() -> AppTestSupport.dialogPage(a) == null && count(rv) == 3
                    && rv.findViewHolderForAdapterPosition(0) != null, WAIT));
            assertEquals(View.GONE, view.findViewById(R.id.layout_login).getVisibility());
            assertTrue(AppTestSupport.texts(rv).contains("City Life 3"));
        }
    }

    @Test
    public void offlineLibraryRetries() {
        // The current network info is saved so the finally block can restore it, because offline
        // state set through the shadow would otherwise leak into later steps.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            // logged out: a second offline social login replaces the first one's dialog; its
            // retry online keeps the app running
            shadowOf(cm).setActiveNetworkInfo(null);
            MyLibraryFragment library = openLibrary(a);
            // Both clicks happen while offline. Each needs an idle so that its dialog is shown
            // before the next step.
            library.getView().findViewById(R.id.btn_facebook_login).performClick();
            AppTestSupport.idle();
            library.getView().findViewById(R.id.btn_twitter_login).performClick();
            AppTestSupport.idle();
            // The connection comes back before the retry button is pressed, so the retry runs
            // online.
            shadowOf(cm).setActiveNetworkInfo(network);
            // Only the dialog still registered under NoConnectionDialog.TAG is pressed.
            DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(NoConnectionDialog.TAG);
            ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppTestSupport.idle();

            // logged in: a library opened offline lists the magazines on a retry once online
            AppTestSupport.logIn();
            a.navigateToHome();
            // The connection is dropped after going home, so only the newly opened library loads
            // offline.
            shadowOf(cm).setActiveNetworkInfo(null);
            MyLibraryFragment offline = openLibrary(a);
            shadowOf(cm).setActiveNetworkInfo(network);
            // The retry is called on the fragment directly, not through a dialog button.
            offline.onReTry();
            assertTrue(idleUntil(() -> count(list(offline)) == 3, WAIT));
        } finally {
            // Runs even when an assertion throws, so the app is never left offline.
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void downloadShowsProgressUntilDownloaded() {
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            RecyclerView rv = loggedInLibrary(c.get());
            // Row 0 is magazine 103. The wait gets 20000 ms instead of WAIT because the whole
            // download has to finish, and it passes only when the state is DOWNLOADED and both the
            // cloud and the progress views are gone.
            row(rv, 0, R.id.iv_cloud).performClick();
            assertTrue(idleUntil(() -> LibraryManager.getInstance().getMagazineState("103") == MagazineStateEnum.DOWNLOADED
                    && row(rv, 0, R.id.iv_cloud).getVisibility() == View.GONE
                    && row(rv, 0, R.id.download_progress_layout).getVisibility() == View.GONE, 20000));
        }
    }

    @Test
    public void swipeAndConfirmDeletesFromServerAndList() {
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            RecyclerView rv = loggedInLibrary(a);
            ((SwipeLayout) row(rv, 1, R.id.swipe)).open(false);
            row(rv, 1, R.id.bottom_wrapper).performClick();
            AppTestSupport.idle();
            // The confirmation dialog is found by its tag, and its positive button confirms the
            // deletion.
            DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(AbstractLibrary.DELETE_DIALOG_TAG);
            ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(idleUntil(() -> count(rv) == 2, WAIT));
            // Checks the server side as well: the stub user's library has dropped from three to
            // two.
            assertEquals(2, JcsipServer.ensureStarted().findUser(EMAIL).library.size());
            assertFalse(AppTestSupport.texts(rv).contains("Garden Monthly 1"));
        }
    }

    @Test
    public void tappingACoverOpensTheReader() {
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            RecyclerView rv = loggedInLibrary(a);
            // Robolectric records the started intent instead of launching the reader, so
            // getNextStartedActivity returns it synchronously.
            row(rv, 2, R.id.layout_front).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(MagazineViewerActivity.class.getName(), intent.getComponent().getClassName());
            MagazineViewerActivityDto dto = intent.getParcelableExtra(MagazineViewerActivity.KEY_DTO);
            // Row 2 is magazine 302, so the parcelled DTO must carry that id.
            assertEquals("302", dto.getMagazineId());
        }
    }

    @Test
    public void restoreFromTheMenuListsBoughtIssuesAndAsksTheStore() {
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            loggedInLibrary(a);
            // The menu is rebuilt after login and idled, so that the restore item exists on the
            // toolbar.
            a.invalidateOptionsMenu();
            AppTestSupport.idle();
            Toolbar toolbar = a.findViewById(R.id.toolbar);
            // Returns true only if the item was found and handled.
            assertTrue(toolbar.getMenu().performIdentifierAction(R.id.item_restore, 0));
            assertTrue(idleUntil(() -> contentFragment(a) instanceof RestorePhoneFragment, WAIT));
            RecyclerView rv = contentFragment(a).getView().findViewById(R.id.rv_restore);
            // The restore list shows the stub's two issues.
            assertTrue(idleUntil(() -> count(rv) == 2, WAIT));
            contentFragment(a).getView().findViewById(R.id.btn_restore).performClick();
            // The test passes only if the latest toast shows the restore_failure text.
            assertTrue(idleUntil(() -> a.getString(R.string.restore_failure).equals(ShadowToast.getTextOfLatestToast()), WAIT));
        }
    }
}
