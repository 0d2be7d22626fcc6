package com.jaltetix.activity.tablet;

import com.jaltetix.activity.MagazineIssuesActivity;

/**
 * Tablet issues screen opened from search: the phone screen, whose layouts adapt to the larger
 * display.
 */
public class MagazineIssuesTabletActivity extends MagazineIssuesActivity {
}
