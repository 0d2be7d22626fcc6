/*
 * Reads screen facts from the application's Resources, or from the system Resources while the
 * application context is null, so callers need no Context. isTablet compares the configuration's
 * smallest width with 600dp, and getDisplayHeightMinusStatus subtracts the platform's
 * status_bar_height dimension when one exists.
 */
package com.jaltetix.utils.metrics;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.jaltetix.JaltetixApplication;

/**
 * Screen metrics of the application's resources (no Context argument).
 */
public class DeviceMetricsUtils {

    /**
     * Inclusive bound: a 600dp smallest width counts as a tablet, 599dp does not.
     */
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    public static boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }

    public static int getDisplayWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Display height in px without the status bar.
     */
    public static float getDisplayHeightMinusStatus() {
        Resources resources = getResources();
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the dimension is not defined, and then nothing is
        // subtracted.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = resources.getDimensionPixelSize(id);
        }
        return resources.getDisplayMetrics().heightPixels - statusBarHeight;
    }

    /**
     * Converts dp to px.
     */
    public static int getDPI(int dp, DisplayMetrics metrics) {
        // The cast truncates: 10dp at density 2.625 gives 26.25, returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    private static Resources getResources() {
        return JaltetixApplication.getContext() != null
                ? JaltetixApplication.getContext().getResources()
                : Resources.getSystem();
    }
}
