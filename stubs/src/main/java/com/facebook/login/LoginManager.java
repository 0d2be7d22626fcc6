/*
 * Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't sign in
 * here: only the members the app calls, signing in one local test user.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

/**
 * Signs in the local test user (id {@link #TEST_USER_ID}, name {@link #TEST_USER_NAME}) at once:
 * the registered callback gets the result on the main thread. No Facebook page is shown.
 */
public class LoginManager {

    private static final String TEST_USER_ID = "10001";
    private static final String TEST_USER_NAME = "Frankie Facebook";

    private static LoginManager sInstance;

    private FacebookCallback<LoginResult> mCallback;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = mCallback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Profile.setCurrentProfile(new Profile(TEST_USER_NAME));
            callback.onSuccess(new LoginResult(new AccessToken(TEST_USER_ID)));
        });
    }
}
