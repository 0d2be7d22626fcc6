/*
 * Stand-in for Google Analytics (com.google.android.gms:play-services-analytics, whose
 * play-services-analytics-impl is not served): hands out trackers that send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * One instance per process, as with the service it replaces. No data leaves the app.
 */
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

    /**
     * A tracker for the configuration in this XML resource. The configuration is not read: the
     * tracker sends nothing.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
