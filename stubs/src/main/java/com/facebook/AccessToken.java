/*
 * Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't sign in
 * here: only the members the app calls, signing in one local test user.
 */
package com.facebook;

public final class AccessToken {

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
