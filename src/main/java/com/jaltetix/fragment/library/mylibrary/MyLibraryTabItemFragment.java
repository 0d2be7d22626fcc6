package com.jaltetix.fragment.library.mylibrary;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.adapter.libraryadapter.LibraryOnItemClickListener;
import com.jaltetix.adapter.libraryadapter.MyLibraryPhoneAdapter;
import com.jaltetix.utils.GridUtils;

/**
 * The library on tablets: the phone rows in a grid of two columns.
 */
public class MyLibraryTabItemFragment extends MyLibraryFragment {

    private static final int COLUMNS = 2;

    @Override
    public void createView(View view) {
        adapter = new MyLibraryPhoneAdapter(getContext(), "my_library");
        super.createView(view);
        // A GridLayoutManager is a LinearLayoutManager, as setupEndlessScrollListener needs.
        libraryRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        libraryRecyclerView.setAdapter((RecyclerView.Adapter) adapter);
        ((MyLibraryPhoneAdapter) adapter).setOnItemClickListener(new LibraryOnItemClickListener() {
            @Override
            public void onCoverClick(int position) {
                readMagazine(adapter.getItem(position));
            }

            @Override
            public void onDeleteClick(int position) {
                showDeleteMagazineDialog(position);
            }

            @Override
            public void onCloudClick(int position) {
                startDownloading(position);
            }
        });
    }

    @Override
    protected int calculateCoverWidth() {
        return GridUtils.calculateCoverWidth(getActivity(), COLUMNS);
    }

    @Override
    protected int getLibraryMagazineLimit() {
        return 10;
    }
}
