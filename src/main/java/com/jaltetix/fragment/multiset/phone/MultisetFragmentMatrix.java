/*
 * Shows the magazine sets as a grid, using the pager's page layout for each cell. It hands the
 * base class its progress frame and no-magazine stub in onCreateView, and showData redraws every
 * cell from the inherited magazineSetList. Each cell binds its set's title, description and cover.
 * A tap on the cell or its image calls navigateToNextScreen with that set's id. The number of
 * columns comes from getColumnCount, which the tablet subclass raises to three.
 */
package com.jaltetix.fragment.multiset.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.data.MagazineSetList;
import com.jaltetix.databinding.FragmentMultisetMatrixBinding;
import com.jaltetix.databinding.FragmentMultisetPageBinding;
import com.jaltetix.fragment.multiset.AbstractMultisetFragment;

/**
 * The magazine sets as a grid; tapping one opens its issues.
 *
 * @see com.jaltetix.fragment.multiset.AbstractMultisetFragment
 */
public class MultisetFragmentMatrix extends AbstractMultisetFragment {

    private FragmentMultisetMatrixBinding binding;
    /**
     * Created with the fragment rather than the view, so the same adapter is reused when the view
     * is rebuilt; it reads magazineSetList on every bind.
     */
    private final SetsAdapter setsAdapter = new SetsAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMultisetMatrixBinding.inflate(inflater, container, false);
        initProgressView(binding.rootLayout);
        iniNoMagazineView(binding.viewStubNoMagazine);
        // The column count is read once, when the view is built.
        binding.rvMagazineSets.setLayoutManager(new GridLayoutManager(getContext(), getColumnCount()));
        binding.rvMagazineSets.setAdapter(setsAdapter);
        return binding.getRoot();
    }

    protected int getColumnCount() {
        return 2;
    }

    @Override
    protected void initProgressView(FrameLayout view) {
        setProgressView(view);
    }

    @Override
    protected void iniNoMagazineView(ViewStubProxy viewStubProxy) {
        setNoMagazineView(viewStubProxy);
    }

    @Override
    protected void showData() {
        // A full refresh: every visible cell is rebound from magazineSetList, with no diffing.
        setsAdapter.notifyDataSetChanged();
    }

    private class SetsAdapter extends RecyclerView.Adapter<SetViewHolder> {

        @NonNull
        @Override
        public SetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FragmentMultisetPageBinding page = FragmentMultisetPageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // the pager's full-screen page, as a cell as tall as its content
            page.getRoot().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new SetViewHolder(page);
        }

        @Override
        public void onBindViewHolder(@NonNull SetViewHolder holder, int position) {
            MagazineSetList.Response.Mag mag = magazineSetList.get(position);
            holder.binding.tvTitle.setText(mag.getTitle());
            holder.binding.tvDescription.setText(mag.getDescription());
            // The listener captures this position's set, so a recycled holder gets a new listener
            // for its new set on each bind.
            View.OnClickListener openSet = v -> navigateToNextScreen(requireActivity(), mag.getId());
            holder.binding.setOnLayoutRootClickListener(openSet);
            holder.binding.setOnViewImageClickListener(openSet);
            // A grid cell prefers the small cover and falls back to the full cover when no small
            // one is set.
            displayImage(mag.getSmallCover() != null ? mag.getSmallCover() : mag.getCover(), holder.binding.viewImage);
        }

        @Override
        public int getItemCount() {
            // Sized by the same list onBindViewHolder reads, so every bound position indexes into
            // it.
            return magazineSetList.size();
        }
    }

    private static class SetViewHolder extends RecyclerView.ViewHolder {
        final FragmentMultisetPageBinding binding;

        SetViewHolder(FragmentMultisetPageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
