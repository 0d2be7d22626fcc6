package com.jaltetix.interfaces;

/**
 * Told by the social sign-in parts (Facebook, Twitter) who signed in, or why it failed.
 */
public interface SocialJaltetixLoginListener {

    void socialLogin(String provider, String userId, String fullName);

    void onFacebookLoginError(String error);
}
