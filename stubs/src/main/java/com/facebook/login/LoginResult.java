/*
 * Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't sign in
 * here: only the members the app calls, signing in one local test user.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
