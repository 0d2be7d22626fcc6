/*
 * Robolectric tests of library rules that the job tests do not pin down: the percent shown for
 * each download state, how broadcasts apply progress, paging in tens, retrying an offline
 * download, and how the cover size sets row height and title lines. They reuse LibraryJobsTest's
 * helpers. Some tests first put the LibraryManager singleton or the stub server's user library
 * into a known state, then launch. setUp saves the connectivity state and the After method
 * restores it, so a test that goes offline cannot affect the next one.
 */
package com.jaltetix.library;

import static com.jaltetix.AppTestSupport.WAIT;
import static com.jaltetix.AppTestSupport.idleUntil;
import static com.jaltetix.library.LibraryJobsTest.count;
import static com.jaltetix.library.LibraryJobsTest.list;
import static com.jaltetix.library.LibraryJobsTest.loggedInLibrary;
import static com.jaltetix.library.LibraryJobsTest.openLibrary;
import static com.jaltetix.library.LibraryJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.AppTestSupport;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.adapter.libraryadapter.MyLibraryPhoneAdapter;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JcsipRetrofit;
import com.jaltetix.utils.GridUtils;
import com.jaltetix.utils.MagazineStateEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import jcsipstub.JcsipServer;
import okhttp3.OkHttpClient;

/** The library's rules: percent per state, paging, retry, title lines, cover height. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    /**
     * The application context, used both for the connectivity service and for sending broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ConnectivityManager cm;
    /**
     * The active network as it was at setUp, restored by online().
     */
    private NetworkInfo network;

    /**
     * The stub server is reset before the network is captured, so each test starts from the same
     * server data and a known connection.
     */
    @Before
    public void setUp() {
        JcsipServer.ensureStarted().reset();
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
    }

    @After
    public void online() {
        // Guards against setUp having failed before cm was assigned.
        if (cm != null) {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    /**
     * isShown is true only when the view and all of its ancestors are visible, which is stricter
     * than checking getVisibility on the view alone.
     */
    private static boolean shows(RecyclerView rv, int position, int id) {
        return row(rv, position, id).isShown();
    }

    @Test
    public void percentPerStateAndProgressBroadcasts() {
        // The manager state is set before launch so the first bind already sees it: 103 is
        // DOWNLOADED, and 201 is DOWNLOADING at 40.
        LibraryManager manager = LibraryManager.getInstance();
        manager.markMagazineDownloaded("103");
        manager.storeMagazineInDownloadingList(new MagazineMobileFull(new Magazine(magazine("201", 1, 1, ""))));
        manager.updateDownloadPercent("201", 40);
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            // The rows are 103, 201 and 302, in that order.
            RecyclerView rv = loggedInLibrary(c.get());
            MyLibraryPhoneAdapter adapter = (MyLibraryPhoneAdapter) rv.getAdapter();
            // DOWNLOADED 100, DOWNLOADING its stored percent, otherwise 0
            assertEquals(100f, adapter.getItem(0).getDownloadsPercent(), 0f);
            assertEquals(40f, adapter.getItem(1).getDownloadsPercent(), 0f);
            assertEquals(0f, adapter.getItem(2).getDownloadsPercent(), 0f);
            // Downloaded shows neither view, downloading shows only the progress layout, and not
            // downloaded shows only the cloud.
            assertTrue(!shows(rv, 0, R.id.iv_cloud) && !shows(rv, 0, R.id.download_progress_layout));
            assertTrue(!shows(rv, 1, R.id.iv_cloud) && shows(rv, 1, R.id.download_progress_layout));
            assertTrue(shows(rv, 2, R.id.iv_cloud) && !shows(rv, 2, R.id.download_progress_layout));
            // the quiet second-page request re-reads the stored percents: let it land first
            OkHttpClient client = (OkHttpClient) JcsipRetrofit.get().callFactory();
            assertTrue(idleUntil(() -> client.dispatcher().runningCallsCount() == 0, WAIT));
            AppTestSupport.idle();
            // progress is applied only while DOWNLOADING
            for (String id : Arrays.asList("201", "302")) {
                // The action name is built from the package name, so it matches whatever
                // application id the test runs under.
                context.sendBroadcast(new Intent(context.getPackageName() + ".UPDATE_MAGAZINE_STATE_ACTION")
                        .putExtra("MAGAZINE_ID", id).putExtra("PERCENT", 60f));
            }
            AppTestSupport.idle();
            assertEquals(60f, adapter.getItem(1).getDownloadsPercent(), 0f);
            assertEquals(0f, adapter.getItem(2).getDownloadsPercent(), 0f);
        }
    }

    @Test
    public void pagesOfTenAtOffsetsOfTen() {
        // Ten more ids make thirteen in total: a first page of 10 and a second page of 3 at offset
        // 10.
        JcsipServer.ensureStarted().findUser(AppTestSupport.EMAIL).library.addAll(Arrays.asList("101", "102", "104", "105", "106", "107", "108", "109", "110", "111"));
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            AppTestSupport.logIn();
            RecyclerView rv = list(openLibrary(c.get()));
            assertTrue(idleUntil(() -> count(rv) == 10, WAIT));
            // Scrolling to the last item of the first page (position 9) triggers the next request.
            // The list grows to 13, with 109 at position 10 and 111 at position 12.
            rv.scrollToPosition(9);
            assertTrue(idleUntil(() -> count(rv) == 13, WAIT));
            MyLibraryPhoneAdapter adapter = (MyLibraryPhoneAdapter) rv.getAdapter();
            assertEquals("111", adapter.getItem(12).getId());
            assertEquals("109", adapter.getItem(10).getId());
        }
    }

    @Test
    public void offlineActionsRetryWhenTheConnectionIsBack() {
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            loggedInLibrary(a);
            // Going offline after a logged-in load, the reopened library still shows the three
            // rows it fetched last.
            shadowOf(cm).setActiveNetworkInfo(null);
            // offline, the last fetched list stays
            RecyclerView again = list(openLibrary(a));
            assertTrue(idleUntil(() -> count(again) == 3 && again.findViewHolderForAdapterPosition(0) != null, WAIT));
            // Clicking the cloud while offline shows the no-connection dialog and leaves the cloud
            // visible, with no download started.
            row(again, 0, R.id.iv_cloud).performClick();
            AppTestSupport.idle();
            DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(NoConnectionDialog.TAG);
            assertTrue(shows(again, 0, R.id.iv_cloud));
            // Back online before pressing retry: the retried download takes 103 out of
            // NOT_DOWNLOADED.
            shadowOf(cm).setActiveNetworkInfo(network);
            ((AlertDialog) dialog.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            assertTrue(idleUntil(() -> LibraryManager.getInstance().getMagazineState("103") != MagazineStateEnum.NOT_DOWNLOADED, WAIT));
        }
    }

    @Test
    public void titleLinesAndCoverHeightFollowTheCover() {
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            // the laid-out cover is as wide as GridUtils says; the row is as high as the cover
            int coverWidth = GridUtils.calculatePhoneCoverWidth(a);
            int padding = a.getResources().getDimensionPixelSize(R.dimen.redesign_medium_side_padding);
            RecyclerView rv = loggedInLibrary(a);
            assertEquals(coverWidth, row(rv, 0, R.id.layout_cover_container).getWidth(), 1);
            // The row height is the stub cover's 1024:768 ratio applied to the cover width and
            // truncated. For example, a cover width of 300 gives 400.
            assertEquals((int) (1024f / 768f * coverWidth), rv.findViewHolderForAdapterPosition(0).itemView.getHeight());

            // title lines: what fits above the cloud, at least 1, at most 3
            String title = "A long title of a magazine issue";
            int lineHeight = MyLibraryPhoneAdapter.getTextViewLineHeight(a, title,
                    (int) a.getResources().getDimension(R.dimen.text_medium_size));
            // Height that the cloud icon and the padding above and below it take away from the
            // space for the title.
            int reserved = (int) a.getResources().getDimension(R.dimen.library_cloud) + 2 * padding;
            // A standalone adapter with one 300x400 magazine, bound by hand, so the cover width
            // can be set to any value.
            MyLibraryPhoneAdapter adapter = new MyLibraryPhoneAdapter(a, "my_library");
            adapter.setData(Arrays.asList(new Magazine(magazine("1", 300, 400, title))));
            for (int width : new int[]{30, 90, 600}) {
                adapter.setCoverWidth(width);
                RecyclerView.Adapter raw = adapter; // its holder class is not public
                // A throwaway FrameLayout serves as the parent when the holder is inflated.
                RecyclerView.ViewHolder holder = raw.onCreateViewHolder(new FrameLayout(a), 0);
                raw.onBindViewHolder(holder, 0);
                int height = holder.itemView.getLayoutParams().height;
                // Height = 400/300 × width, truncated: 30 gives 40, 90 gives 120, and 600 gives
                // 800.
                assertEquals((int) (400f / 300f * width), height);
                // The room left above the cloud, divided by one line's height and clamped to 1..3,
                // must equal the title's maxLines.
                int lines = Math.max(1, Math.min(3, (height - reserved) / lineHeight));
                assertEquals(lines, ((TextView) holder.itemView.findViewById(R.id.tv_title)).getMaxLines());
                // Pins the ends of the range: width 30 must give 1 line and width 600 must give 3,
                // while 90 only has to match the formula.
                assertTrue(width == 30 ? lines == 1 : width != 600 || lines == 3);
            }
        }
    }

    /**
     * Builds the server-side magazine model with its public fields set directly. Width and height
     * are what drive the cover ratio in the adapter tests.
     */
    static com.jaltetix.models.jcsip.Magazine magazine(String id, int width, int height, String title) {
        com.jaltetix.models.jcsip.Magazine magazine = new com.jaltetix.models.jcsip.Magazine();
        magazine.id = id;
        magazine.width = width;
        magazine.height = height;
        magazine.title = title;
        return magazine;
    }
}
