/*
 * Runs after TwitterAuthenticateTask has stored its client and request token. doInBackground takes
 * the verifier as its first parameter, trades it with that shared token for an access token and
 * reads the signed-in user. onPostExecute then reports either the user or the error text to the
 * listener on the main thread.
 */
package com.jaltetix.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jaltetix.interfaces.SocialJaltetixLoginListener;
import com.jaltetix.utils.LogUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.RequestToken;

/**
 * Finishes the Twitter sign-in begun by {@link TwitterAuthenticateTask}: trades the verifier for
 * an access token, reads the user and reports "Twitter", the user's id and name to the listener.
 */
public class TwitterGetAccessTokenTask extends AsyncTask<String, Void, User> {

    private SocialJaltetixLoginListener mListener;
    private String mError;

    public void addSocialJaltetixListener(SocialJaltetixLoginListener listener) {
        mListener = listener;
    }

    @Override
    protected User doInBackground(String... params) {
        String verifier = params.length > 0 ? params[0] : null;
        Twitter twitter = TwitterAuthenticateTask.twitter();
        RequestToken requestToken = TwitterAuthenticateTask.requestToken();
        // An empty verifier, or a sign-in that was never started in this process (so the static
        // fields are still null), fails at once without a network call.
        if (TextUtils.isEmpty(verifier) || twitter == null || requestToken == null) {
            mError = "Twitter sign-in was not completed";
            return null;
        }
        try {
            twitter.getOAuthAccessToken(requestToken, verifier);
            return twitter.verifyCredentials();
        } catch (TwitterException e) {
            LogUtils.e("Twitter access token error: " + e.getMessage());
            mError = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(User user) {
        if (mListener == null) {
            return;
        }
        if (user != null) {
            mListener.socialLogin("Twitter", String.valueOf(user.getId()), user.getName());
        } else {
            // Failures go through the listener's onFacebookLoginError, and mError holds either the
            // fixed text or the twitter4j message.
            mListener.onFacebookLoginError(mError);
        }
    }
}
