package com.jaltetix.interfaces;

/**
 * Result of a social login with the JCSIP server.
 */
public interface SocialCompleteListener {

    void onSocialSuccess();

    void onSocialFail(String message);
}
