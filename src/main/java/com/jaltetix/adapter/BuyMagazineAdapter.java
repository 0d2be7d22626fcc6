package com.jaltetix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.R;
import com.jaltetix.data.inapppurchase.SubscriptionItem;

import java.util.List;

/**
 * Rows of the subscribe screen, one selected at a time (the first at the start). It shows the
 * caller's list itself, so changes to that list show after notifyDataSetChanged. The x offset of
 * the price column is reported so the header's price label can line up with it.
 */
public class BuyMagazineAdapter extends RecyclerView.Adapter<BuyMagazineAdapter.ViewHolder> {

    private final List<SubscriptionItem> mItems;
    private final OnPriceOffsetListener mOnPriceOffsetListener;
    private int mSelectedItemPosition = 0;

    public BuyMagazineAdapter(List<SubscriptionItem> items, OnPriceOffsetListener onPriceOffsetListener) {
        mItems = items;
        mOnPriceOffsetListener = onPriceOffsetListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subscription_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubscriptionItem item = mItems.get(position);
        holder.name.setText(item.getName());
        holder.price.setText(item.getPriceWithSymbol());
        holder.selected.setChecked(position == mSelectedItemPosition);
        holder.itemView.setOnClickListener(v -> selectItem(holder.getAdapterPosition()));
        holder.selected.setOnClickListener(v -> selectItem(holder.getAdapterPosition()));
        if (position == 0) {
            holder.price.post(() -> mOnPriceOffsetListener.onPriceOffset(holder.price.getX()));
        }
    }

    private void selectItem(int position) {
        if (position != RecyclerView.NO_POSITION) {
            mSelectedItemPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    /**
     * The selected row's item, or null when the list has no such row.
     */
    public SubscriptionItem getSelectedItem() {
        if (mSelectedItemPosition >= 0 && mSelectedItemPosition < mItems.size()) {
            return mItems.get(mSelectedItemPosition);
        }
        return null;
    }

    public interface OnPriceOffsetListener {
        void onPriceOffset(float offset);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final RadioButton selected;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_subscription_name);
            price = itemView.findViewById(R.id.tv_subscription_price);
            selected = itemView.findViewById(R.id.rb_subscription_selected);
        }
    }
}
