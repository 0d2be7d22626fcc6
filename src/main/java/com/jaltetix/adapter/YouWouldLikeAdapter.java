/*
 * Lists a fixed set of suggestion rows whose titles, descriptions and icons all come from resource
 * arrays read once in the constructor. A row's position indexes the same slot in all three arrays.
 * A tap on a row reports that position to the listener set through setItemClickListener. Holders
 * bind their views with ButterKnife and pick the description color by device type.
 */
package com.jaltetix.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class YouWouldLikeAdapter extends RecyclerView.Adapter<YouWouldLikeAdapter.ContentViewHolder> {

    private String[] mYouWouldLikeTitles;
    private String[] mYouWouldLikeDescriptions;
    private int[] mImgResources;

    private OnItemClickListener mItemClickListener;

    public YouWouldLikeAdapter(Context context) {
        mYouWouldLikeTitles = context.getResources().getStringArray(R.array.you_would_like_title_array);
        mYouWouldLikeDescriptions = context.getResources().getStringArray(R.array.you_would_like_description_array);
        TypedArray imgResources = context.getResources().obtainTypedArray(R.array.you_would_like_resource);

        // Only titles and icons are compared; onBindViewHolder indexes the descriptions array by
        // the same positions, so it needs at least as many entries.
        if (mYouWouldLikeTitles.length != imgResources.length()) {
            throw new IllegalArgumentException("\"You Would Like\" section arrays do not match in size.");
        }

        // getItemCount reads the titles array, so the titles must be loaded before this line sizes
        // the icon array.
        mImgResources = new int[getItemCount()];
        for (int i = 0; i < mYouWouldLikeTitles.length; i++) {
            // An entry that is not a resource reference yields -1.
            mImgResources[i] = imgResources.getResourceId(i, -1);
        }
        // TypedArray must be recycled after use
        imgResources.recycle();
    }

    @Override
    public YouWouldLikeAdapter.ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.you_would_like_list_item, viewGroup, false);
        // The listener is handed over when a holder is created, so a later setItemClickListener
        // call does not reach holders that already exist.
        return new YouWouldLikeAdapter.ContentViewHolder(itemLayoutView, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(YouWouldLikeAdapter.ContentViewHolder viewHolder, int position) {
        viewHolder.tvTitle.setText(mYouWouldLikeTitles[position]);
        viewHolder.tvDescription.setText(mYouWouldLikeDescriptions[position]);
        viewHolder.logo.setImageResource(mImgResources[position]);
    }

    @Override
    public int getItemCount() {
        return mYouWouldLikeTitles.length;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.layout_item)
        View layoutItem;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_description)
        TextView tvDescription;
        @BindView(R.id.logo)
        ImageView logo;

        private final OnItemClickListener mItemClickListener;

        public ContentViewHolder(View view, OnItemClickListener listener) {
            super(view);
            // Binding has to run first, because the next lines use layoutItem and tvDescription.
            ButterKnife.bind(this, view);
            mItemClickListener = listener;
            layoutItem.setOnClickListener(this);
            updateDescriptionTextColor();
        }

        private void updateDescriptionTextColor() {
            @ColorRes
            int colorRes = DeviceMetricsUtils.isTablet() ? R.color.color4 : R.color.color8;
            tvDescription.setTextColor(ContextCompat.getColor(JaltetixApplication.getContext(), colorRes));
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
