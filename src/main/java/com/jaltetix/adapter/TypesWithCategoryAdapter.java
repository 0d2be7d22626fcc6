/*
 * Shows a grid of category tiles in one of two modes: a list of top categories, or the
 * subcategories of one top category. getItemCount and getItem read mTopCategories first and fall
 * back to mTopCategory, so once setTopCategories has received a non-null list the adapter stays in
 * top-category mode. Each bind builds an image URL through UrlParserUtils from the URLs given to
 * setCategoryUrls plus the item keys, and Glide loads it into the tile. The tile edge comes from
 * the static mItemDimen, which also picks the URL path parts, so setItemDimen and setCategoryUrls
 * need to be called before items are created and bound.
 */
package com.jaltetix.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.category.Category;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.utils.UrlParserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for displaying categories and subcategories.
 */
public class TypesWithCategoryAdapter extends RecyclerView.Adapter<TypesWithCategoryAdapter.ViewHolder> {

    private ArrayList<TopCategory> mTopCategories;
    private TopCategory mTopCategory;
    private String mTopCategoryUrl;
    private String mSubCategoryUrl;
    /**
     * Static, so one value is shared by every instance of this adapter and is read by the static
     * ViewHolder when it sizes a tile; holders created before setItemDimen keep the old size.
     */
    private static int mItemDimen;
    private String pathType;
    private String pathSize;
    private String size;

    private OnItemClickListener mItemClickListener;

    @Override
    public TypesWithCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new ViewHolder(itemLayoutView, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Both path parts are recomputed on every bind from mItemDimen; getPathSize reads
        // pathType, so these two calls must run in this order.
        pathType = getPathType();
        pathSize = getPathSize();

        // The item type decides the URL: a TopCategory uses its own key, while a Category combines
        // the key of mTopCategory with its own key, a fixed separator and a fixed size.
        if (getItem(position) instanceof TopCategory) {
            viewHolder.tvCategoryName.setText(((TopCategory) getItem(position)).getName());
            String topCategoryKey = ((TopCategory) getItem(position)).getKey();
            String url = UrlParserUtils.topCategoryUrlParser(mTopCategoryUrl, topCategoryKey, pathType, pathSize);
            gDisplayImage(new GlideImage(url), viewHolder.ivBackground);
        } else if (getItem(position) instanceof Category) {
            Category category = (Category) getItem(position);
            viewHolder.tvCategoryName.setText(category.getName());
            // mTopCategory is non-null here because getItem yields Category items only from
            // mTopCategory.
            String topCategoryKey = mTopCategory.getKey();
            String categoryKey = category.getKey();
            String separator = "S";
            String url = UrlParserUtils.subCategoryUrlParser(mSubCategoryUrl, topCategoryKey, categoryKey, separator, "2");
            gDisplayImage(new GlideImage(url), viewHolder.ivBackground);
        }
    }

    @Override
    public int getItemCount() {
        // When the top-category list is null the count falls through to the subcategories, and
        // with neither set the list is empty.
        return mTopCategories != null ? mTopCategories.size() : (mTopCategory != null ? mTopCategory.getCategories().size() : 0);
    }

    public Object getItem(int position) {
        if (mTopCategories != null) return mTopCategories.get(position);
        else return mTopCategory != null ? mTopCategory.getCategories().get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Copies the items into an adapter-owned list, so later changes to the caller's list do not
     * show until this is called again; a null argument is ignored and triggers no refresh.
     */
    public void setTopCategories(List<TopCategory> topCategories) {
        if (topCategories != null) {
            Log.i("category-test", "11 " + topCategories.size());
            if (mTopCategories == null) {
                mTopCategories = new ArrayList<>();
            }
            mTopCategories.clear();
            if (topCategories != null) {
                mTopCategories.addAll(topCategories);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument keeps the previous top category but still triggers a full refresh.
     */
    public void setTopCategory(TopCategory topCategory) {
        if (topCategory != null) {
            mTopCategory = topCategory;
            Log.i("category-test", " 22" + mTopCategory);
        }
        notifyDataSetChanged();
    }

    public void setCategoryUrls(String topCategoryUrl, String subCategoryUrl) {
        mTopCategoryUrl = topCategoryUrl;
        mSubCategoryUrl = subCategoryUrl;
    }

    public void setItemDimen(int itemDimen) {
        mItemDimen = itemDimen;
    }

    private String getPathType() {
        // Example: a dimension of 300 is above 230 and at most 350, so it gives "S250" and
        // getPathSize then gives "2"; only a dimension above 350 gives "S414" and size "3".
        return mItemDimen <= 230 ? "S212" : mItemDimen <= 350 ? "S250" : "S414";
    }

    private String getPathSize() {
        return pathType.equals("S414") ? "3" : "2";
    }

    /**
     * Loads through the application context, so the request is not tied to the lifecycle of the
     * hosting screen.
     */
    private void gDisplayImage(GlideImage url, ImageView imageView) {
        Glide.with(JaltetixApplication.getContext())
                .load(url)
                .skipMemoryCache(false)
                .into(imageView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView tvCategoryName;
        private final ImageView ivBackground;
        private final View layoutContainer;
        private final OnItemClickListener mItemClickListener;

        public ViewHolder(View itemLayoutView, OnItemClickListener itemClickListener) {
            super(itemLayoutView);
            mItemClickListener = itemClickListener;
            tvCategoryName = (TextView) itemLayoutView.findViewById(R.id.tv_title);
            ivBackground = (ImageView) itemLayoutView.findViewById(R.id.iv_background);
            layoutContainer = itemLayoutView.findViewById(R.id.layout_container);
            // Makes each tile a square of mItemDimen pixels on each side, using the value current
            // at the moment the holder is created.
            layoutContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    mItemDimen, mItemDimen));
            // Only the background image reacts to taps, and the position is read at tap time with
            // getAdapterPosition.
            ivBackground.setOnClickListener(this);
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
