package com.jaltetix.fragment.issue;

import android.os.Bundle;

/**
 * Tablet issues screen: the phone screen, whose layouts adapt to the larger display.
 */
public class IssuesTabFragment extends IssuesFragment {

    public static IssuesTabFragment newFragment(String setId) {
        IssuesTabFragment fragment = new IssuesTabFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SET_ID, setId);
        fragment.setArguments(args);
        return fragment;
    }
}
