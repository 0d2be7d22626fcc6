/*
 * Phone variant of the library screen. It shows a vertical list through MyLibraryPhoneAdapter and
 * sends cover, delete and cloud taps to reading, the delete dialog and downloading. It requests
 * pages of 10 magazines.
 */
package com.jaltetix.fragment.library.mylibrary;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.adapter.libraryadapter.LibraryOnItemClickListener;
import com.jaltetix.adapter.libraryadapter.MyLibraryPhoneAdapter;
import com.jaltetix.utils.GridUtils;

public class MyLibraryPhoneFragment extends MyLibraryFragment {

    @Override
    public void createView(View view) {
        // The adapter is assigned before super.createView runs, and the base class relies on it
        // afterwards.
        adapter = new MyLibraryPhoneAdapter(getContext(), "my_library");
        super.createView(view);
        // setupEndlessScrollListener in the base class casts the layout manager to
        // LinearLayoutManager, so this type must stay compatible.
        libraryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        libraryRecyclerView.setAdapter((RecyclerView.Adapter) adapter);
        ((MyLibraryPhoneAdapter) adapter).setOnItemClickListener(new LibraryOnItemClickListener() {
            @Override
            public void onCoverClick(final int position) {
                readMagazine(adapter.getItem(position));
            }

            @Override
            public void onDeleteClick(int position) {
                showDeleteMagazineDialog(position);
            }

            @Override
            public void onCloudClick(int position) {
                // Passes the position; the base method turns it into a magazine id before the
                // request.
                startDownloading(position);
            }
        });
    }

    @Override
    protected int calculateCoverWidth() {
        return GridUtils.calculatePhoneCoverWidth(getActivity());
    }

    @Override
    protected int getLibraryMagazineLimit() {
        // Page size used in the offset math. For example, page 3 requests offset 30 with a limit
        // of 10.
        return 10;
    }
}
