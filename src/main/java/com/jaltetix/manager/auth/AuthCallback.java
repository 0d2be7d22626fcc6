/*
 * Receives the outcome of a login, either success or failure with an optional server code and
 * message.
 */
package com.jaltetix.manager.auth;

public interface AuthCallback {
    void onSuccess();

    void onFailure(String errorCode, String errorMessage);
}
