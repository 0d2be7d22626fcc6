package com.jaltetix.fragment.multiset;

/**
 * Layout of the multiset (home) screen, chosen by the multiset_view_type string resource.
 */
public enum MultisetViewType {
    DEFAULT,
    MATRIX,
    LIST
}
