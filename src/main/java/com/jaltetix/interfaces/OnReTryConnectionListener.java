package com.jaltetix.interfaces;

/**
 * Answers of the no-connection dialog.
 */
public interface OnReTryConnectionListener {

    /**
     * The user asked to try again.
     */
    void onReTry();

    /**
     * The dialog was closed without a retry.
     */
    void onDismiss();
}
