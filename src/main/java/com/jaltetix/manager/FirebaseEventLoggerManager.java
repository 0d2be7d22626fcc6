/*
 * Static helpers that add a "tag: message" line to the Crashlytics log, which is sent with the
 * next crash report.
 */
package com.jaltetix.manager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sends event lines to Firebase Crashlytics' log.
 */
public class FirebaseEventLoggerManager {

    private FirebaseEventLoggerManager() {
    }

    public static void logToFirebase(String tag, String message) {
        FirebaseCrashlytics.getInstance().log(tag + ": " + message);
    }

    /**
     * Writes the same line as logToFirebase. For example, tag Login and message ok give "Login:
     * ok".
     */
    public static void logToFirebaseCrashlytics(String tag, String message) {
        FirebaseCrashlytics.getInstance().log(tag + ": " + message);
    }
}
