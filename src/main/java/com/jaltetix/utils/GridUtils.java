package com.jaltetix.utils;

import androidx.fragment.app.FragmentActivity;

import com.jaltetix.R;

/**
 * Sizes of the library's covers.
 */
public class GridUtils {

    /**
     * Share of a row's inner width taken by the cover (library_item uses the same weight).
     */
    public static final float COVER_WIDTH_RATIO = 0.4f;

    public static int calculatePhoneCoverWidth(FragmentActivity activity) {
        return calculateCoverWidth(activity, 1);
    }

    /**
     * Cover width in px when the display width is shared by this many columns.
     */
    public static int calculateCoverWidth(FragmentActivity activity, int columns) {
        int columnWidth = activity.getResources().getDisplayMetrics().widthPixels / columns;
        int sidePadding = activity.getResources().getDimensionPixelSize(R.dimen.redesign_medium_side_padding);
        return (int) ((columnWidth - 2 * sidePadding) * COVER_WIDTH_RATIO);
    }
}
