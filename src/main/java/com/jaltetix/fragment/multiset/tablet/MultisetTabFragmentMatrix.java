package com.jaltetix.fragment.multiset.tablet;

import com.jaltetix.fragment.multiset.phone.MultisetFragmentMatrix;

/**
 * Tablet grid of magazine sets: the phone grid with more columns.
 */
public class MultisetTabFragmentMatrix extends MultisetFragmentMatrix {

    @Override
    protected int getColumnCount() {
        return 3;
    }
}
