package com.jaltetix.fragment.multiset.tablet;

import com.jaltetix.fragment.multiset.phone.MultiSetFragmentDefault;

/**
 * Tablet pager of magazine sets: the phone screen, whose layout-large variants give the tablet
 * layout.
 */
public class MultiSetTabFragmentDefault extends MultiSetFragmentDefault {
}
