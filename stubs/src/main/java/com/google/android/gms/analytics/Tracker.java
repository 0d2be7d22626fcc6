/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served): the app
 * only creates and keeps one, so it has no sending methods.
 */
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }
}
