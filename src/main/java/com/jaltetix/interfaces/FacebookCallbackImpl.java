package com.jaltetix.interfaces;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

/**
 * Hands the result of a Facebook sign-in to the JCSIP login: the user's id and name, or the error.
 */
public class FacebookCallbackImpl implements FacebookCallback<LoginResult> {

    private SocialJaltetixLoginListener mListener;

    public void addSocialJaltetixListener(SocialJaltetixLoginListener listener) {
        mListener = listener;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        if (mListener == null) {
            return;
        }
        String userId = loginResult.getAccessToken().getUserId();
        Profile profile = Profile.getCurrentProfile();
        String fullName = profile != null ? profile.getName() : null;
        mListener.socialLogin("Facebook", userId, fullName);
    }

    @Override
    public void onCancel() {
        // the user closed the sign-in: nothing to do
    }

    @Override
    public void onError(FacebookException error) {
        if (mListener != null) {
            mListener.onFacebookLoginError(error.getMessage());
        }
    }
}
