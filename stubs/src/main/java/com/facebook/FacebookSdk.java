/*
 * Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't sign in
 * here: only the members the app calls, signing in one local test user.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context sApplicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (context != null) {
            sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static synchronized boolean isInitialized() {
        return sApplicationContext != null;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
