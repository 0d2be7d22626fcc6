/*
 * Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't sign in
 * here: only the members the app calls, signing in one local test user.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** Nothing to set up: the stand-in talks to no Facebook service. */
    public static void sdkInitialize(Context context) {
    }
}
