/*
 * Stand-in for com.daimajia.swipe's RecyclerSwipeAdapter (AndroidSwipeLayout, not served): a
 * RecyclerView adapter whose items hold a SwipeLayout, with an item manager that keeps which
 * position is swiped open across view recycling.
 */
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Keeps the open item; subclasses call bindView from onBindViewHolder. (Library's spelling.) */
    protected SwipeItemManager mItemManger = new SwipeItemManager(this);

    /** The id of the SwipeLayout inside the item view at this position. */
    public abstract int getSwipeLayoutResourceId(int position);
}
