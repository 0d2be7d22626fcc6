/*
 * Reads the screen orientation from a context's configuration and pins or releases an activity's
 * requested orientation. lockOrientation holds the current side, landscape or portrait, while
 * still letting the sensor flip it upside down, until restoreOrientation hands the choice back to
 * the system. A null activity is ignored by both.
 */
package com.jaltetix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class DeviceUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Keeps the current orientation until {@link #restoreOrientation(Activity)}.
     */
    public static void lockOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        // Only landscape is tested here, so a square or undefined configuration is locked as
        // portrait.
        activity.setRequestedOrientation(isLandscape(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public static void restoreOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
