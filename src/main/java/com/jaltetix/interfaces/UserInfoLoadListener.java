package com.jaltetix.interfaces;

/**
 * Told when the user's subscriptions and bought issues have loaded after a login.
 */
public interface UserInfoLoadListener {

    /**
     * @param provider the login's provider ("Jaltetix", "Facebook", "Twitter") or null
     */
    void onUserInfoComplete(String provider);
}
