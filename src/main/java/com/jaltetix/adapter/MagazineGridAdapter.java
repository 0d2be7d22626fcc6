/*
 * Shows the caller's list of magazines as cells of one shared width, each with its set title and
 * cover, and reports clicks with the adapter position and the clicked view. setItemDimen must come
 * before holders are created, because the width is applied only there. setData does not notify, so
 * the caller must.
 */
package com.jaltetix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.databinding.LayoutExploreMagazineItemBinding;
import com.jaltetix.glide.GlideHelper;
import com.jaltetix.glide.models.GlideImage;

import java.util.List;

/**
 * Grid of magazine covers with their set titles, each itemDimen wide.
 */
public class MagazineGridAdapter extends RecyclerView.Adapter<MagazineGridAdapter.ViewHolder> {

    private List<Magazine> mData;
    /**
     * Read only when a holder is created, so later changes reach only new holders.
     */
    private int mItemDimen;
    /**
     * Used without a null check on click, so it must be set before rows can be clicked.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setItemDimen(int itemDimen) {
        mItemDimen = itemDimen;
    }

    /**
     * Keeps the caller's list; the caller refills it and notifies.
     */
    public void setData(List<Magazine> data) {
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutExploreMagazineItemBinding binding = LayoutExploreMagazineItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        // Overrides the width from the inflated layout params on each new holder.
        binding.getRoot().getLayoutParams().width = mItemDimen;
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Magazine magazine = mData.get(position);
        holder.binding.tvTitle.setText(magazine.getSetTitle());
        // The cover is loaded through the app's Glide helper, with the magazine id passed
        // alongside the URL.
        GlideHelper.displayImageUseCash(new GlideImage(magazine.getFirstPageMr(), magazine.getId()),
                holder.binding.viewImage);
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        // The grid stays empty until setData is given a list.
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final LayoutExploreMagazineItemBinding binding;

        ViewHolder(LayoutExploreMagazineItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            View.OnClickListener onClickListener = v -> {
                int position = getAdapterPosition();
                // Clicks on a row being removed or rebound report NO_POSITION and are ignored.
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(position, v);
                }
            };
            binding.setOnLayoutRootClickListener(onClickListener);
            binding.setOnViewImageClickListener(onClickListener);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
