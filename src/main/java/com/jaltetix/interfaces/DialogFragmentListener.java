package com.jaltetix.interfaces;

import androidx.fragment.app.Fragment;

/**
 * Host of the dialog screens: shows a page in the dialog frame and removes it.
 */
public interface DialogFragmentListener {

    /**
     * @param requestCode the direction the page is opened from (1 login, 2 create account,
     *                    3 from a purchase)
     */
    void addDialogFragment(Fragment fragment, int requestCode, boolean b);

    void removeDialogFragment();
}
