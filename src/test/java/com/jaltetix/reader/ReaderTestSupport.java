package com.jaltetix.reader;

import static com.jaltetix.AppTestSupport.WAIT;
import static com.jaltetix.AppTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltetix.AppTestSupport;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineViewerActivityDto;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Reader tests' steps: an issue in the reader, its toolbar screens. */
final class ReaderTestSupport {
    /** The issue from the server; bought marks it paid for. */
    static Magazine magazine(String setId, String id, boolean bought) {
        if (bought) {
            MagazineResInfo.getInstance().addBoughtIds(id);
        }
        return AppTestSupport.magazine(setId, id);
    }

    /** The reader the activity started last. */
    static ActivityController<MagazineViewerActivity> startedReader(Activity from) {
        return reader(shadowOf(from).getNextStartedActivity());
    }

    static ActivityController<MagazineViewerActivity> reader(Magazine magazine, int page) {
        ActivityController<MagazineViewerActivity> controller = reader(new Intent(RuntimeEnvironment.getApplication(),
                MagazineViewerActivity.class).putExtra(MagazineViewerActivity.KEY_DTO, MagazineViewerActivityDto.of(magazine)));
        pager(controller.get()).setCurrentItem(page, false);
        return controller;
    }

    private static ActivityController<MagazineViewerActivity> reader(Intent intent) {
        ActivityController<MagazineViewerActivity> c = Robolectric.buildActivity(MagazineViewerActivity.class, intent).setup();
        assertTrue(idleUntil(() -> pager(c.get()).getAdapter() != null && pager(c.get()).getAdapter().getCount() > 0, WAIT));
        return c;
    }

    static ViewPager pager(MagazineViewerActivity a) {
        return a.findViewById(R.id.reader_pager);
    }

    /** Taps the toolbar item (0: none) and returns the screen over the pages, or null. */
    static Fragment overlay(MagazineViewerActivity a, int menuItem) {
        if (menuItem != 0) {
            shadowOf(a).clickMenuItem(menuItem);
        }
        idleUntil(() -> false, 100);
        return a.getSupportFragmentManager().findFragmentById(R.id.reader_overlay);
    }

    /** The page preview grid, opened from the toolbar. */
    static RecyclerView grid(MagazineViewerActivity a) {
        return overlay(a, R.id.item_page_preview).getView().findViewById(R.id.recycler_view);
    }

    /** The grid's view of that page, scrolled to its item. */
    static View gridPage(RecyclerView grid, int item, int page) {
        grid.scrollToPosition(item);
        assertTrue(idleUntil(() -> grid.findViewWithTag(page) != null, WAIT));
        return grid.findViewWithTag(page);
    }
}
