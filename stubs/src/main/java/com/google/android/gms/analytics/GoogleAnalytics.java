/*
 * Stand-in for Google Analytics (com.google.android.gms:play-services-analytics, whose
 * play-services-analytics-impl is not served): hands out trackers that send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** The configuration in this XML resource is not read: the tracker sends nothing. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
