package com.jaltetix.interfaces;

public interface OnToolbarTitleListener {

    /**
     * @param title the new title; null or empty shows no title
     */
    void onToolbarTitleChanged(String title);
}
