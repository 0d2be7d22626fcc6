/*
 * One callback, with no arguments, so it carries no detail about the error.
 */
package com.jaltetix.interfaces;

public interface PurchaseErrorListener {
    void onError();
}
