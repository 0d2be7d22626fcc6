package com.jaltetix.constants;

import android.content.Context;

import com.jaltetix.R;

import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in settings. The OAuth and REST addresses lie under "twitter/" of the backend's
 * address (string resource jcsip_base_url, this machine's stub server); the consumer key and secret
 * are placeholders.
 */
public class TwitterConstants {

    /**
     * The authorization page sends the browser here, with the verifier as a query parameter.
     */
    public static final String TWITTER_CALLBACK_URL = "jaltetix-twitter://callback";
    public static final String URL_PARAMETER_TWITTER_OAUTH_VERIFIER = "oauth_verifier";

    public static final String TWITTER_CONSUMER_KEY = "placeholder-consumer-key";
    public static final String TWITTER_CONSUMER_SECRET = "placeholder-consumer-secret";

    /**
     * twitter4j's configuration with the stub server's addresses.
     */
    public static Configuration configuration(Context context) {
        String base = context.getString(R.string.jcsip_base_url);
        base = (base.endsWith("/") ? base : base + "/") + "twitter/";
        return new ConfigurationBuilder()
                .setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
                .setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET)
                .setOAuthRequestTokenURL(base + "oauth/request_token")
                .setOAuthAuthorizationURL(base + "oauth/authorize")
                .setOAuthAuthenticationURL(base + "oauth/authenticate")
                .setOAuthAccessTokenURL(base + "oauth/access_token")
                .setRestBaseURL(base + "1.1/")
                .build();
    }
}
