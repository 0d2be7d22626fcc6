/*
 * Checks the reader's page arithmetic for the preview grid and the share picker, using real
 * MagazineViewerActivity instances on issues from the JcsipServer stub. gridItems opens the
 * preview at page 0 and counts the adapter's items. selectedIndex and leftAndRightPages move the
 * pager to a page, then read back the marked grid item or the page picked by a share thumbnail.
 * setUp resets the server and empties the stored ids before each test, so only issues marked
 * bought here count as paid.
 */
package com.jaltetix.reader;

import static com.jaltetix.AppTestSupport.idleUntil;
import static com.jaltetix.reader.ReaderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.R;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jcsipstub.JcsipServer;

/**
 * The spread arithmetic the page preview grid and the share page picker rest on ("single": the
 * cover alone, then two pages an item; "single_spread": one page an item).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {

    @Before
    public void setUp() {
        JcsipServer.ensureStarted().reset();
        MagazineResInfo.getInstance().clearIds();
    }

    /**
     * Each call opens its own reader and closes it on return.
     */
    private static int gridItems(String setId, String id, boolean bought) {
        Magazine magazine = magazine(setId, id, bought);
        try (ActivityController<MagazineViewerActivity> r = reader(magazine, 0)) {
            return grid(r.get()).getAdapter().getItemCount();
        }
    }

    /**
     * Under single, the count is 1 for the cover plus half of the remaining pages rounded up: 10
     * pages give 1 + 5 = 6, and 3 preview pages give 1 + 1 = 2. single_spread gives one item per
     * page.
     */
    @Test
    public void itemCounts() {
        assertEquals(6, gridItems("1", "104", true));   // 10 pages: 0 | 1-2 | ... | 9
        assertEquals(8, gridItems("4", "402", true));   // single_spread: 8 pages
        assertEquals(2, gridItems("1", "113", false));  // not paid: 3 preview pages, 0 | 1-2
    }

    /**
     * A page counts as marked when its background is a ColorDrawable of any color other than
     * transparent.
     */
    private static boolean marked(View view) {
        return view.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) view.getBackground()).getColor() != Color.TRANSPARENT;
    }

    /** Portrait spreads: pages 3 and 4 select spread 2 and mark the page; single pages their item. */
    @Test
    public void selectedIndex() {
        Magazine spread = magazine("1", "104", true);
        for (int page : new int[] {3, 4}) {
            try (ActivityController<MagazineViewerActivity> r = reader(spread, page)) {
                RecyclerView grid = grid(r.get());
                // With integer division, an odd page p is the left page of item p/2 + 1 and an
                // even page p is the right page of item p/2. So page 3 gives 3/2 + 1 = 2 and page
                // 4 gives 4/2 = 2.
                int item = page % 2 == 0 ? page / 2 : page / 2 + 1;
                View selected = gridPage(grid, item, page);
                assertTrue(marked(selected));
                // The page view sits inside its item view, so the parent's adapter position is the
                // item index.
                assertEquals(item, grid.getChildAdapterPosition((View) selected.getParent()));
            }
        }
        try (ActivityController<MagazineViewerActivity> r =
                     reader(magazine("4", "402", true), 5)) {
            RecyclerView grid = grid(r.get());
            // Under single_spread, page 5 is item 5 on its own, and the mark is on the item view
            // rather than on the page view.
            View item = (View) gridPage(grid, 5, 5).getParent();
            assertEquals(5, grid.getChildAdapterPosition(item));
            assertTrue(marked(item));
        }
    }

    /** The share picker's left/right pages: 5 gives 5-6, 4 gives 3-4, the cover 0-1, single_spread 4 alone. */
    @Test
    public void leftAndRightPages() {
        Magazine spread = magazine("1", "104", true);
        assertEquals(5, pickedPage(spread, 5, R.id.page_left));
        assertEquals(6, pickedPage(spread, 5, R.id.page_right));
        assertEquals(3, pickedPage(spread, 4, R.id.page_left));
        assertEquals(4, pickedPage(spread, 4, R.id.page_right));
        assertEquals(1, pickedPage(spread, 0, R.id.page_right));
        assertEquals(4, pickedPage(magazine("4", "402", true), 4, R.id.page_left));
    }

    /** Opens the share screen on that page, taps a thumbnail, returns the page the reader shows. */
    private static int pickedPage(Magazine magazine, int page, int thumbnail) {
        try (ActivityController<MagazineViewerActivity> r = reader(magazine, page)) {
            MagazineViewerActivity reader = r.get();
            View share = overlay(reader, R.id.item_share).getView();
            // single_spread hides the right thumbnail, and the paired layout shows it.
            boolean single = "single_spread".equals(magazine.getLayoutType());
            assertEquals(single ? View.GONE : View.VISIBLE, share.findViewById(R.id.page_right).getVisibility());
            // The pager is moved to position 1 before the tap, and the position it ends on
            // afterward is returned as the picked page.
            pager(reader).setCurrentItem(1, false);
            share.findViewById(thumbnail).performClick();
            // The condition never holds, so this just runs queued work for 100 ms so the tap's
            // page change can take effect.
            idleUntil(() -> false, 100);
            return pager(reader).getCurrentItem();
        }
    }
}
