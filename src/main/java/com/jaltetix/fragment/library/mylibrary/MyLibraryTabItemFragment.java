package com.jaltetix.fragment.library.mylibrary;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jaltetix.utils.GridUtils;

/**
 * The library on tablets: the phone rows in a grid of two columns.
 */
public class MyLibraryTabItemFragment extends MyLibraryPhoneFragment {

    private static final int COLUMNS = 2;

    @Override
    public void createView(View view) {
        super.createView(view);
        // A GridLayoutManager is a LinearLayoutManager, as setupEndlessScrollListener needs.
        libraryRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
    }

    @Override
    protected int calculateCoverWidth() {
        return GridUtils.calculateCoverWidth(getActivity(), COLUMNS);
    }
}
