package com.jaltetix.utils;

import androidx.fragment.app.FragmentActivity;

import com.jaltetix.R;

/**
 * Sizes of the library's covers.
 */
public class GridUtils {

    /**
     * Share of a library row's inner width taken by the cover; library_item gives the cover
     * container the same layout weight.
     */
    public static final float COVER_WIDTH_RATIO = 0.4f;

    /**
     * @return the cover width in px of a phone library row (one column)
     */
    public static int calculatePhoneCoverWidth(FragmentActivity activity) {
        return calculateCoverWidth(activity, 1);
    }

    /**
     * @return the cover width in px of a library row when the display width is shared by this
     * many columns: the ratio of a column's width less the row's side paddings
     */
    public static int calculateCoverWidth(FragmentActivity activity, int columns) {
        int columnWidth = activity.getResources().getDisplayMetrics().widthPixels / columns;
        int sidePadding = activity.getResources().getDimensionPixelSize(R.dimen.redesign_medium_side_padding);
        return (int) ((columnWidth - 2 * sidePadding) * COVER_WIDTH_RATIO);
    }
}
