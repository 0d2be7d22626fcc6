package com.jaltetix.interfaces;

/**
 * Answers of the no-connection dialog.
 */
public interface OnReTryConnectionListener {

    void onReTry();

    /**
     * The dialog was closed without a retry.
     */
    void onDismiss();
}
