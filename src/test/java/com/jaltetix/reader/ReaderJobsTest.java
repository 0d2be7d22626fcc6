/*
 * Exercises the reader end to end under Robolectric against the JcsipServer stub. It covers
 * opening an issue from the issues screen, the page preview grid, sharing a page, and unlocking a
 * password-protected issue. Issues are fetched, and optionally marked bought, through
 * ReaderTestSupport, and each reader is built either from the intent the calling activity started
 * or from a DTO intent. Each test instance registers on the default EventBus before its test and
 * unregisters after it, collecting every UnlockMagazineEvent status in arrival order. setUp also
 * resets the server and empties the stored ids, so a purchase in one test does not make another
 * test's issue paid.
 */
package com.jaltetix.reader;

import static com.jaltetix.AppTestSupport.WAIT;
import static com.jaltetix.AppTestSupport.dialogPage;
import static com.jaltetix.AppTestSupport.idleUntil;
import static com.jaltetix.AppTestSupport.texts;
import static com.jaltetix.reader.ReaderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.AppTestSupport;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.issue.IssuesFragment;
import com.jaltetix.fragment.library.UnlockMagazineEvent;
import com.jaltetix.fragment.reader.ShareFragment;
import com.jaltetix.fragment.settings.MagazinesPasswordFragment;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import jcsipstub.JcsipServer;

/** The reader's jobs: read an issue, page preview, share a page, a protected issue. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private final List<Integer> unlockEvents = new ArrayList<>();

    @Before
    public void setUp() {
        JcsipServer.ensureStarted().reset();
        MagazineResInfo.getInstance().clearIds();
        // Registration works because onUnlock carries @Subscribe; the list then records statuses
        // posted while the test runs.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops the finished instance from receiving events posted during later
        // tests.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUnlock(UnlockMagazineEvent event) {
        unlockEvents.add(event.status);
    }

    /** Read from an issue screen: not paid for, it shows 3 of its 9 pages and offers to buy. */
    @Test
    public void readAnIssue() {
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            IssuesFragment issues = AppTestSupport.openFirstSet(a);
            // Left unbought, so the reader only offers the preview pages.
            Magazine magazine = magazine("1", "113", false);
            issues.setSelectedMagazine(magazine);
            issues.readMagazine();
            // startedReader builds the reader from the intent that readMagazine started.
            try (ActivityController<MagazineViewerActivity> r = startedReader(a)) {
                MagazineViewerActivity reader = r.get();
                // An unpaid issue shows 3 of its 9 pages, so the pager holds 3 pages and the
                // counter reads "1 / 3".
                assertEquals(3, pager(reader).getAdapter().getCount());
                assertTrue(texts(reader).contains("1 / 3"));
                reader.findViewById(R.id.btn_reader_buy).performClick();
                // The buy button starts SubscribeActivity, which is recorded rather than launched.
                Intent pay = shadowOf(reader).getNextStartedActivity();
                assertEquals(SubscribeActivity.class.getName(), pay.getComponent().getClassName());
            }
        }
    }

    /** The toolbar's page preview (paid: all 10 pages): tapping page 8 closes it and shows page 8. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagePreview() {
        // Marked bought, so all 10 pages are available.
        Magazine magazine = magazine("1", "104", true);
        try (ActivityController<MagazineViewerActivity> r = reader(magazine, 2)) {
            MagazineViewerActivity reader = r.get();
            RecyclerView grid = grid(reader);
            // Under the single layout, item n > 0 holds pages 2n − 1 and 2n, so item 4 holds page
            // indexes 7 and 8; tapping tag 7 should move the reader to index 7, shown as "8 / 10".
            gridPage(grid, 4, 7).performClick();
            // Passing 0 taps nothing and only reads the overlay; null means the preview closed.
            assertNull(overlay(reader, 0));
            assertEquals(7, pager(reader).getCurrentItem());
            assertTrue(texts(reader).containsAll(List.of(magazine.getTitle(), "8 / 10")));
            // the page's image arrives through the content loader
            ImageView page = pager(reader).findViewWithTag(7);
            // Passes once the page's drawable is no longer built from the placeholder resource,
            // meaning the loaded image has replaced it.
            assertTrue(idleUntil(() -> shadowOf(page.getDrawable()).getCreatedFromResId() != R.drawable.placeholder, WAIT));
        }
    }

    /** Share page 6 (position 5) to Twitter, then pick page 7 (its spread's right page). */
    @Test
    public void shareAPage() {
        Magazine magazine = magazine("1", "104", true);
        // Position 5 is page 6.
        try (ActivityController<MagazineViewerActivity> r = reader(magazine, 5)) {
            MagazineViewerActivity reader = r.get();
            ShareFragment share = (ShareFragment) overlay(reader, R.id.item_share);
            share.getView().findViewById(R.id.iv_share_twitter).performClick();
            // The started intent is a chooser, and its EXTRA_INTENT carries the actual send
            // intent.
            Intent send = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // The shared link ends with page 6's image path, which is position 5 plus one.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/images/magazines/104/page-6.png"));

            // The right page of the spread holding position 5 is position 6; the wait passes once
            // the pager moves there.
            share.getView().findViewById(R.id.page_right).performClick();
            assertTrue(idleUntil(() -> pager(reader).getCurrentItem() == 6, WAIT));
            share.getView().findViewById(R.id.iv_share_email).performClick();
            send = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // The email share sets the type message/rfc822 and now links page 7.
            assertEquals("message/rfc822", send.getType());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/images/magazines/104/page-7.png"));
        }
    }

    /** A protected issue: empty, wrong, then right password; the right one opens the reader. */
    @Test
    public void protectedIssue() {
        try (ActivityController<FragmentChangeActivity> c = AppTestSupport.launch()) {
            FragmentChangeActivity a = c.get();
            IssuesFragment issues = AppTestSupport.openFirstSet(a);
            issues.setSelectedMagazine(magazine("4", "404", true));
            issues.readMagazine();
            // The protected issue opens MagazinesPasswordFragment on the dialog instead of
            // starting the reader.
            assertTrue(idleUntil(() -> dialogPage(a) instanceof MagazinesPasswordFragment, WAIT));
            View page = dialogPage(a).getView();

            assertTrue(tryPassword(a, page, "").contains(a.getString(R.string.required_message_password)));
            assertTrue(tryPassword(a, page, "nope").contains(a.getString(R.string.password_protected_fail)));
            // Only the wrong password posted an unlock event, with status 2; the empty one was
            // refused before any event.
            assertEquals(List.of(2), unlockEvents);

            ((EditText) page.findViewById(R.id.et_password)).setText("open sesame");
            page.findViewById(R.id.btn_access).performClick();
            assertTrue(idleUntil(() -> dialogPage(a) == null, WAIT));
            // The right password posts status 1 after the earlier 2 and closes the dialog.
            assertEquals(List.of(2, 1), unlockEvents);
            try (ActivityController<MagazineViewerActivity> r = startedReader(a)) {
                // Once unlocked, the bought issue opens with all 10 pages.
                assertEquals(10, pager(r.get()).getAdapter().getCount());
            }
        }
    }

    /** Types the password, taps Access and returns the message shown (closing it). */
    private static List<String> tryPassword(FragmentChangeActivity a, View page, String password) {
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        // The result is shown as a DialogFragment tagged with MagazinesPasswordFragment's
        // canonical name, which is what the lookup below waits for.
        page.findViewById(R.id.btn_access).performClick();
        String tag = MagazinesPasswordFragment.class.getCanonicalName();
        assertTrue(idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null, WAIT));
        DialogFragment message = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // A dialog's content lives in its own window, so its texts are read from that window's
        // decor view.
        List<String> shown = texts(message.getDialog().getWindow().getDecorView());
        // Dismissing the message and idling clears it, so the next try does not find the old
        // message under the same tag.
        message.dismiss();
        AppTestSupport.idle();
        return shown;
    }
}
