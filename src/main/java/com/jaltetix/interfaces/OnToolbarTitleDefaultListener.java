/*
 * One callback, with no arguments; the implementer decides which title it sets.
 */
package com.jaltetix.interfaces;

public interface OnToolbarTitleDefaultListener {

    void onToolbarTitleSetAppName();
}
