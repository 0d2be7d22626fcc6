package com.jaltetix.interfaces;

/**
 * Host of the reader's fragments: the toolbar title and whether the reading position shows.
 */
public interface OnToolbarChangeListener {

    void onPercentVisibilityChanged(boolean visible);

    void onTitleChanged(String title);
}
