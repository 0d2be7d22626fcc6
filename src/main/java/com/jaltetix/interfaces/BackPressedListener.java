package com.jaltetix.interfaces;

/**
 * Told which page to show after a page picker closes itself.
 */
public interface BackPressedListener {

    void onBackPressed(int position);
}
