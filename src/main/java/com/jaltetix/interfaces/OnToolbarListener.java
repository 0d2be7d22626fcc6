package com.jaltetix.interfaces;

public interface OnToolbarListener {

    void setDefaultSize();

    /**
     * @param text the text at the right of the toolbar; null hides it
     */
    void setToolbarRightText(CharSequence text);
}
