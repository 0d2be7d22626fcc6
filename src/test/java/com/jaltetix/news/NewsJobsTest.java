/*
 * Robolectric tests that launch the app and drive the newsstand against the stub server, which is
 * reset before each test: sets, a set's issues with paging, one issue across a rotation, search,
 * categories, and the offline retry on home. The list and count helpers return null and -1 instead
 * of throwing, so idleUntil can poll while fragments are still being swapped or have no view yet.
 * issues() opens the first set and waits for its first page, and three tests build on it.
 */
package com.jaltetix.news;

import static com.jaltetix.AppTestSupport.WAIT;
import static com.jaltetix.AppTestSupport.contentFragment;
import static com.jaltetix.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltetix.AppTestSupport;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineIssuesActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.issue.IssuesFragment;
import com.jaltetix.fragment.newsstand.CategoriesFragment;
import com.jaltetix.fragment.newsstand.SelectedIssueFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jcsipstub.JcsipServer;

/** The newsstand jobs from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Before
    public void setUp() {
        JcsipServer.ensureStarted().reset();
    }

    /**
     * Returns null while the content fragment has no view, so callers can poll through a fragment
     * change.
     */
    static RecyclerView list(FragmentChangeActivity a, int id) {
        View view = contentFragment(a).getView();
        return view == null ? null : view.findViewById(id);
    }

    /**
     * -1 stands for no list or no adapter yet, which never equals an expected count.
     */
    static int count(RecyclerView rv) {
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Opens the first set: its issues with header, banner and the first 10. */
    static RecyclerView issues(FragmentChangeActivity a) {
        AppTestSupport.openFirstSet(a);
        assertTrue(idleUntil(() -> count(list(a, R.id.rv_issues)) == 12, WAIT));
        return list(a, R.id.rv_issues);
    }

    @Test
    public void browseSetsAndASetsIssues() {
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            // The set pager may not exist or have an adapter on the first polls, so both are
            // checked before reading the count of 4 sets.
            assertTrue(idleUntil(() -> {
                ViewPager p = a.findViewById(R.id.pager_magazine_sets);
                return p != null && p.getAdapter() != null && p.getAdapter().getCount() == 4
                        && AppTestSupport.texts(p).contains("City Life");
            }, WAIT));
            RecyclerView rv = issues(a);
            // newest issue as header, the set title in the toolbar
            assertTrue(AppTestSupport.texts(rv).contains("Vol. 14"));
            assertTrue(AppTestSupport.texts(a.findViewById(R.id.toolbar)).contains("City Life"));
            // scrolling loads the other 4 (offset 10): header + banner + 14; an empty third page adds none
            rv.scrollToPosition(11);
            assertTrue(idleUntil(() -> count(rv) == 16, WAIT));
            rv.scrollToPosition(15);
            // This only idles for 500 ms and ignores the result, giving a third page time to
            // arrive before the count is checked again.
            idleUntil(() -> false, 500);
            assertEquals(16, count(rv));
        }
    }

    @Test
    public void offlineHomeOffersRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Offline before launch, so the very first home load fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            AppTestSupport.idle();
            // The no-magazine text shows while offline.
            assertTrue(AppTestSupport.texts(a).contains(a.getString(R.string.news_no_magazine)));
            DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(NoConnectionDialog.TAG);
            shadowOf(cm).setActiveNetworkInfo(network);
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(idleUntil(() -> {
                ViewPager p = a.findViewById(R.id.pager_magazine_sets);
                return p.getAdapter() != null && p.getAdapter().getCount() == 4;
            }, WAIT));
            // the sets show, with a dot each, no longer under the no-magazine view
            assertFalse(AppTestSupport.texts(a).contains(a.getString(R.string.news_no_magazine)));
            // The pager indicator has one child view, a dot, for each of the 4 sets.
            assertEquals(4, ((ViewGroup) a.findViewById(R.id.pager_indicator)).getChildCount());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void oneIssue() {
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            RecyclerView rv = issues(a);
            // position 2 repeats the header (data index 1); 3 is the next issue
            rv.scrollToPosition(3);
            assertTrue(idleUntil(() -> rv.findViewHolderForAdapterPosition(3) != null, WAIT));
            // Opening position 3 shows issue Vol. 13, and the toolbar title combines the set name
            // with the issue number.
            rv.findViewHolderForAdapterPosition(3).itemView.performClick();
            assertTrue(idleUntil(() -> contentFragment(a) instanceof SelectedIssueFragment, WAIT));
            View view = contentFragment(a).getView();
            assertEquals("Vol. 13", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(View.VISIBLE, view.findViewById(R.id.btn_read).getVisibility());
            Toolbar toolbar = a.findViewById(R.id.toolbar);
            assertEquals("City Life 13", toolbar.getTitle().toString());
            // a rotation shows the issue again
            c.recreate();
            FragmentChangeActivity rotated = c.get();
            view = contentFragment(rotated).getView();
            assertEquals("Vol. 13", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
            // back to the set's issues: the set title again
            rotated.onBackPressed();
            assertTrue(idleUntil(() -> contentFragment(rotated) instanceof IssuesFragment, WAIT));
            assertEquals("City Life", ((Toolbar) rotated.findViewById(R.id.toolbar)).getTitle().toString());
        }
    }

    @Test
    public void searchOpensTheIssuesOfAResult() {
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            AppTestSupport.openFromMenu(a, R.id.nav_search);
            EditText word = a.findViewById(R.id.et_search);
            word.setText("garden");
            // The search runs from the keyboard's search action, not from a button.
            word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertTrue(idleUntil(() -> count(list(a, R.id.fragment_list_rv)) == 6, WAIT));
            TextView resultCount = contentFragment(a).getView().findViewById(R.id.tv_result_count);
            // The result count text is the number, a space, then the search_result string.
            assertEquals("6 " + a.getString(R.string.search_result), resultCount.getText().toString());
            RecyclerView rv = list(a, R.id.fragment_list_rv);
            assertTrue(idleUntil(() -> rv.findViewHolderForAdapterPosition(0) != null, WAIT));
            rv.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Tapping a result starts MagazineIssuesActivity with a parcelled Magazine under
            // "MAGAZINE", and its set id must be "2".
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(MagazineIssuesActivity.class.getName(), intent.getComponent().getClassName());
            Magazine magazine = intent.getParcelableExtra("MAGAZINE");
            assertEquals("2", magazine.getSetID());
            // The issues activity is built from that same intent, and it must list 7 + 1 rows.
            try (ActivityController<MagazineIssuesActivity> issues =
                         Robolectric.buildActivity(MagazineIssuesActivity.class, intent).setup()) {
                RecyclerView issuesList = issues.get().findViewById(R.id.rv_issues);
                assertTrue(idleUntil(() -> count(issuesList) == 7 + 1, WAIT));
            }
        }
    }

    @Test
    public void categoriesAndSubcategories() {
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            a.findViewById(R.id.nav_categories).performClick();
            // Both conditions must hold together: the categories fragment is showing and its list
            // has three entries.
            assertTrue(idleUntil(() -> contentFragment(a) instanceof CategoriesFragment
                    && count(list(a, R.id.rv_categories)) == 3, WAIT));
            RecyclerView rv = list(a, R.id.rv_categories);
            assertTrue(idleUntil(() -> rv.findViewHolderForAdapterPosition(1) != null, WAIT));
            assertTrue(AppTestSupport.texts(rv).contains("Technology"));
            // The click goes to the item's background image, and the subcategories replace the
            // list in the same RecyclerView.
            rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_background).performClick();
            assertTrue(idleUntil(() -> count(list(a, R.id.rv_categories)) == 3
                    && AppTestSupport.texts(list(a, R.id.rv_categories)).contains("Gadgets"), WAIT));
            Toolbar toolbar = a.findViewById(R.id.toolbar);
            assertEquals("Technology", toolbar.getTitle().toString());
            // Going back sets the toolbar to the categories title again.
            a.onBackPressed();
            AppTestSupport.idle();
            assertEquals(a.getString(R.string.news_categories), toolbar.getTitle().toString());
        }
    }
}
