/*
 * Checks newsstand rules in isolation under Robolectric. It covers how IssuesAdapter counts its
 * rows with and without a banner callback, and how MagazineUtils.setButtonVisibility sets the read
 * label and the subscribe visibility from status, price and the ids held in the MagazineResInfo
 * singleton. It also checks which fragment class the multiset factory returns for each view-type
 * string, and the search page's no-result view against the JcsipServer stub. The magazine helper
 * keeps each case to one line. withViewType swaps the application's static context by reflection
 * and puts it back in a finally block.
 */
package com.jaltetix.news;

import static com.jaltetix.AppTestSupport.contentFragment;
import static com.jaltetix.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import com.jaltetix.AppTestSupport;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.adapter.IssuesAdapter;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.multiset.MultisetFragmentFactory;
import com.jaltetix.fragment.multiset.phone.MultiSetFragmentDefault;
import com.jaltetix.fragment.multiset.phone.MultisetFragmentMatrix;
import com.jaltetix.fragment.multiset.tablet.MultiSetTabFragmentDefault;
import com.jaltetix.fragment.multiset.tablet.MultisetTabFragmentMatrix;
import com.jaltetix.fragment.newsstand.SearchFragment;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.MagazineUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import jcsipstub.JcsipServer;

/** The rules the newsstand jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

    /**
     * Fills only the id, set id, subscription status and in-app price on a jcsip model, then wraps
     * it in the data-layer Magazine that the adapter, the button code and the search page take.
     */
    static Magazine magazine(String id, String setId, int status, double price) {
        com.jaltetix.models.jcsip.Magazine m = new com.jaltetix.models.jcsip.Magazine();
        m.id = id;
        m.setID = setId;
        m.subscriptionStatus = status;
        m.inAppPrice = price;
        return new Magazine(m);
    }

    @Test
    public void headerBannerAndContentPositions() {
        IssuesAdapter.OnItemClickListener listener = new IssuesAdapter.OnItemClickListener() {
            public void onItemClick(int position) { }
            public void onHeaderClick() { }
        };
        // The non-null second argument, an empty lambda, is what adds the extra leading row; the
        // next adapter passes null so the two counts can be compared.
        IssuesAdapter withBanner = new IssuesAdapter(listener, () -> { });
        IssuesAdapter noBanner = new IssuesAdapter(listener, null);
        List<Magazine> data = new ArrayList<>(Arrays.asList(magazine("h", "1", 1, 1), magazine("a", "1", 1, 1)));
        withBanner.setData(data);
        noBanner.setData(data);
        // With the same two magazines, the banner adapter counts 2 + 1 = 3 rows and its content
        // starts at position 2, while the adapter without a banner counts 2 and position 1 is
        // already content.
        assertEquals(3, withBanner.getItemCount());
        assertFalse(withBanner.isContentItem(0));
        assertFalse(withBanner.isContentItem(1));
        assertTrue(withBanner.isContentItem(2));
        assertEquals(2, noBanner.getItemCount());
        assertTrue(noBanner.isContentItem(1));
        // With no banner and no data the count is 0, so no row at all exists before setData is
        // called.
        assertEquals(0, new IssuesAdapter(listener, null).getItemCount());
    }

    @Test
    public void buttonsFollowSubscriptionStatusAndOwnership() {
        // Plain buttons on the application context are enough, since only their text and
        // visibility are read back.
        Button read = new Button(RuntimeEnvironment.getApplication());
        Button subscribe = new Button(RuntimeEnvironment.getApplication());
        MagazineResInfo info = MagazineResInfo.getInstance();
        // The singleton holds the bought issue ids and the subscribed set ids that the button
        // logic looks up; both are replaced here and emptied at the end.
        info.setBoughtIds(new HashSet<>(Collections.singletonList("bought")));
        info.setSubscriptionSetIds(new HashSet<>(Collections.singletonList("subscribed")));
        String readText = RuntimeEnvironment.getApplication().getString(R.string.read);
        // {id, setId, status, price} -> read says "Read", subscribe shown
        Object[][] cases = {
                {"new", "1", 1, 2.0, false, true},
                {"bought", "1", 1, 2.0, true, true},
                {"new", "subscribed", 2, 2.0, true, false},
                {"new", "1", 0, 2.0, false, true},
                {"bought", "1", 0, 2.0, true, false},
                {"free", "1", 0, 0.0, true, false},
        };
        // Each row is id, set id, status, price, then whether the read button says Read and
        // whether subscribe is shown. For example, status 0 at price 0.0 shows Read and hides
        // subscribe, while status 0 at price 2.0 shows Read only when the id is in the bought set.
        // Status 2 with a subscribed set id also shows Read and hides subscribe.
        for (Object[] k : cases) {
            MagazineUtils.setButtonVisibility(magazine((String) k[0], (String) k[1], (int) k[2], (double) k[3]), read, subscribe);
            // The printed row becomes the assertion message, so a failure names its case.
            String label = Arrays.toString(k);
            // contentEquals compares against the CharSequence from getText, which need not be a
            // String.
            assertEquals(label, k[4], readText.contentEquals(read.getText()));
            assertEquals(label, (boolean) k[5] ? View.VISIBLE : View.GONE, subscribe.getVisibility());
        }
        // Empties both id sets so later tests on the shared singleton start without them.
        info.clearIds();
    }

    @Test
    public void factoryChoicePerViewType() throws Exception {
        // With the real resources, the phone factory gives the phone default and the tablet
        // factory gives the tablet default.
        assertTrue(MultisetFragmentFactory.createPhoneFragmentInstance() instanceof MultiSetFragmentDefault);
        assertTrue(MultisetFragmentFactory.createTabletFragmentInstance() instanceof MultiSetTabFragmentDefault);
        withViewType("matrix", () -> {
            assertTrue(MultisetFragmentFactory.createPhoneFragmentInstance() instanceof MultisetFragmentMatrix);
            assertTrue(MultisetFragmentFactory.createTabletFragmentInstance() instanceof MultisetTabFragmentMatrix);
        });
        withViewType("list", () -> {
            assertTrue(MultisetFragmentFactory.createPhoneFragmentInstance() instanceof MultiSetFragmentDefault);
            // For "list", the tablet factory returns exactly the phone default class; getClass
            // equality is used so a subclass would not pass.
            assertEquals(MultiSetFragmentDefault.class, MultisetFragmentFactory.createTabletFragmentInstance().getClass());
        });
    }

    /** Runs the check while the app's multiset_view_type string reads as the given type. */
    private static void withViewType(String type, Runnable check) throws Exception {
        // mContext is a static field, so null is passed as the receiver when reading and setting
        // it.
        Field field = JaltetixApplication.class.getDeclaredField("mContext");
        field.setAccessible(true);
        Context real = (Context) field.get(null);
        Resources res = real.getResources();
        // This Resources subclass shares the real assets, metrics and configuration. It answers
        // only multiset_view_type with the given type and passes every other id to the real
        // lookup.
        Resources typed = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.multiset_view_type ? type : super.getString(id);
            }
        };
        // The wrapper's getResources returns the overriding resources, so code that reads the view
        // type through the application's context sees the test value.
        field.set(null, new ContextWrapper(real) {
            @Override
            public Resources getResources() {
                return typed;
            }
        });
        try {
            check.run();
        } finally {
            // Restoring in finally keeps a failed check from leaving the altered context for later
            // tests.
            field.set(null, real);
        }
    }

    @Test
    public void searchBranches() {
        // Resets the stub server's state before the app launches and starts querying it.
        JcsipServer.ensureStarted().reset();
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            a.showSearch();
            AppTestSupport.idle();
            SearchFragment search = (SearchFragment) contentFragment(a);
            View noResult = a.findViewById(R.id.tv_search_no_result);
            // no match
            search.getSearchMagazines("zzz");
            // Waits up to 8000 ms for the request to finish; the assertion fails on timeout.
            assertTrue(idleUntil(() -> !search.isInProgress(), 8000));
            assertEquals(View.VISIBLE, noResult.getVisibility());
            // same word: the last state again, without a request
            search.getSearchMagazines("zzz");
            // isInProgress is already false with no waiting, which shows that repeating the last
            // word started no request.
            assertFalse(search.isInProgress());
            assertEquals(View.VISIBLE, noResult.getVisibility());
            // a match, then the empty word clears it
            search.getSearchMagazines("tech");
            // The list helpers come from NewsJobsTest; the stub's data is expected to yield five
            // results for "tech".
            assertTrue(idleUntil(() -> NewsJobsTest.count(NewsJobsTest.list(a, R.id.fragment_list_rv)) == 5, 8000));
            assertEquals(View.GONE, noResult.getVisibility());
            // The empty word clears the list at once, with no wait, and the no-result view stays
            // hidden.
            search.getSearchMagazines("");
            assertEquals(0, NewsJobsTest.count(NewsJobsTest.list(a, R.id.fragment_list_rv)));
            assertEquals(View.GONE, noResult.getVisibility());
            // a single entry without an id counts as no result
            search.setMagazines(Collections.singletonList(magazine(null, "1", 1, 1)));
            // setMagazines is called directly without the server, and a lone entry with a null id
            // makes the no-result view visible.
            assertEquals(View.VISIBLE, noResult.getVisibility());
        }
    }
}
