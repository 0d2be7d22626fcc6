package com.jaltetix.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.utils.LogUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;

/**
 * Starts the Twitter sign-in: gets a request token and opens Twitter's authorization page. The
 * page sends the browser to {@link TwitterConstants#TWITTER_CALLBACK_URL} with the verifier; the
 * host activity gets that address back as a new intent, hands it to the screen on top as the result
 * of request code {@link #REQUEST_CODE_TWITTER} and {@link TwitterGetAccessTokenTask} finishes the
 * sign-in.
 */
public class TwitterAuthenticateTask extends AsyncTask<Void, Void, RequestToken> {

    public static final int REQUEST_CODE_TWITTER = 3;

    private static Twitter sTwitter;
    private static RequestToken sRequestToken;

    private final Context mContext;
    private String mAuthenticationUrl;

    public TwitterAuthenticateTask(Context context) {
        mContext = context;
    }

    /**
     * The Twitter client of the sign-in under way and its request token (null when none).
     */
    static synchronized Twitter twitter() {
        return sTwitter;
    }

    static synchronized RequestToken requestToken() {
        return sRequestToken;
    }

    @Override
    protected RequestToken doInBackground(Void... params) {
        Configuration configuration = TwitterConstants.configuration(mContext);
        Twitter twitter = new TwitterFactory(configuration).getInstance();
        try {
            RequestToken requestToken = twitter.getOAuthRequestToken(TwitterConstants.TWITTER_CALLBACK_URL);
            // RequestToken.getAuthenticationURL() reads twitter4j's global configuration, not this one
            mAuthenticationUrl = configuration.getOAuthAuthenticationURL() + "?oauth_token=" + requestToken.getToken();
            synchronized (TwitterAuthenticateTask.class) {
                sTwitter = twitter;
                sRequestToken = requestToken;
            }
            return requestToken;
        } catch (TwitterException e) {
            LogUtils.e("Twitter request token error: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(RequestToken requestToken) {
        if (requestToken == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAuthenticationUrl));
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
