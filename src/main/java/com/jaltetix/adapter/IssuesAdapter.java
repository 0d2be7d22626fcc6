/*
 * Turns a list of magazines, plus an optional banner, into header, banner and content rows, and
 * maps adapter positions to list indexes both when binding and when reporting clicks. Whether a
 * banner row exists is fixed in the constructor by a non-null banner listener. Its image URL may
 * come later through setBannerLoaded, which rebinds only that row. With a banner and four
 * magazines there are five rows: 0 header (index 0), 1 banner, and 2 to 4 content (indexes 1 to
 * 3). Without a banner, positions equal indexes. The list is the caller's, so its size must not
 * change without a notify call.
 */
package com.jaltetix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.databinding.RowMagazineIssueNewBinding;

import java.util.List;

/**
 * Issues of one set: adapter position 0 is the header (data index 0, the selected issue), then a
 * banner row when a banner listener is given, then the other issues (data index 1 on) as content
 * items. Click positions are reported as data indexes.
 */
public class IssuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_CONTENT = 2;

    /**
     * Called without a null check from header and content clicks, so it must not be null.
     */
    private final OnItemClickListener mOnItemClickListener;
    /**
     * Null means no banner row at all, not an empty one.
     */
    private final OnBannerClickListener mOnBannerClickListener;
    private List<Magazine> mData;
    /**
     * Null until setBannerLoaded, and the banner row is bound hidden until then.
     */
    private String mBannerUrl;

    public IssuesAdapter(OnItemClickListener onItemClickListener, OnBannerClickListener onBannerClickListener) {
        mOnItemClickListener = onItemClickListener;
        mOnBannerClickListener = onBannerClickListener;
    }

    /**
     * Keeps the caller's list; the caller changes it in place and notifies.
     */
    public void setData(List<Magazine> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setBannerLoaded(String bannerUrl) {
        mBannerUrl = bannerUrl;
        // The banner row exists only with a banner listener and a non-empty list. A list of one
        // magazine gives two rows, so the check passes and row 1 is rebound.
        if (hasBanner() && getItemCount() > 1) {
            notifyItemChanged(1);
        }
    }

    private boolean hasBanner() {
        return mOnBannerClickListener != null;
    }

    /**
     * True from position 2 on with a banner and from position 1 on without one. The header and
     * banner rows give false.
     */
    public boolean isContentItem(int adapterPosition) {
        return getItemViewType(adapterPosition) == TYPE_CONTENT;
    }

    /**
     * The data index shown at an adapter position (the banner row has none).
     */
    private int toDataIndex(int adapterPosition) {
        // With a banner, position 3 gives index 2, and positions 0 and 1 pass through unchanged.
        // Position 1 is the banner and is never used as an index.
        return hasBanner() && adapterPosition > 1 ? adapterPosition - 1 : adapterPosition;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == 1 && hasBanner()) {
            return TYPE_BANNER;
        }
        return TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // An empty or unset list shows nothing, not even a header or a banner.
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        // One row per magazine, the first as the header, plus one row for the banner.
        return mData.size() + (hasBanner() ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(inflater.inflate(R.layout.row_issue_header, parent, false));
            case TYPE_BANNER:
                return new BannerViewHolder(inflater.inflate(R.layout.row_issue_banner, parent, false));
            default:
                return new ContentViewHolder(RowMagazineIssueNewBinding.inflate(inflater, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, chosen by the view type, decides which bind runs.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(mData.get(0));
        } else if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bind(mBannerUrl);
        } else if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).bind(mData.get(toDataIndex(position)));
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivCover;
        private final TextView tvTitle;
        private final TextView tvDate;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDate = itemView.findViewById(R.id.tv_date);
            // No position is passed, because the header always shows index 0.
            itemView.setOnClickListener(v -> mOnItemClickListener.onHeaderClick());
        }

        void bind(Magazine magazine) {
            tvTitle.setText(magazine.getVolume());
            tvDate.setText(magazine.getDate());
            Glide.with(itemView.getContext()).load(magazine.getFirstPageMr())
                    .placeholder(R.drawable.placeholder).dontAnimate().into(ivCover);
        }
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivBanner;

        BannerViewHolder(View itemView) {
            super(itemView);
            ivBanner = itemView.findViewById(R.id.iv_banner);
            ivBanner.setOnClickListener(v -> mOnBannerClickListener.onBannerClick());
        }

        void bind(String bannerUrl) {
            // The row stays empty until the banner URL arrives.
            ivBanner.setVisibility(bannerUrl == null ? View.GONE : View.VISIBLE);
            if (bannerUrl != null) {
                Glide.with(itemView.getContext()).load(bannerUrl).dontAnimate().into(ivBanner);
            }
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private final RowMagazineIssueNewBinding binding;

        ContentViewHolder(RowMagazineIssueNewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            View.OnClickListener onClickListener = v -> {
                // NO_POSITION while the row is being removed or the data has just changed, and
                // such clicks are dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(toDataIndex(position));
                }
            };
            binding.setOnItemContainerLayoutClickListener(onClickListener);
            binding.setOnIvCoverClickListener(onClickListener);
        }

        void bind(Magazine magazine) {
            // Shown again on every bind, since holders are reused between rows.
            binding.placeholder.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext()).load(magazine.getFirstPageMr()).dontAnimate().into(binding.ivCover);
            // Applies the binding now rather than on the next frame, so a reused row doesn't
            // briefly show its old state.
            binding.executePendingBindings();
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives a list index, not an adapter position.
         */
        void onItemClick(int position);

        void onHeaderClick();
    }

    public interface OnBannerClickListener {
        void onBannerClick();
    }
}
