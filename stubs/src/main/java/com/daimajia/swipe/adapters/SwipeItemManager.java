/*
 * Stand-in for com.daimajia.swipe's item manager of RecyclerSwipeAdapter (AndroidSwipeLayout,
 * not served): remembers the swiped-open position and restores each bound SwipeLayout to it.
 */
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * At most one item is open: opening one closes the others. Positions are adapter positions, as
 * given to bindView.
 */
public class SwipeItemManager {
    private final RecyclerSwipeAdapter<?> mAdapter;
    private int mOpenPosition = RecyclerView.NO_POSITION;
    /** Every SwipeLayout bound so far, with the position it shows now. */
    private final Map<SwipeLayout, PositionListener> mBoundLayouts = new WeakHashMap<>();

    public SwipeItemManager(RecyclerSwipeAdapter<?> adapter) {
        mAdapter = adapter;
    }

    /**
     * Binds the SwipeLayout in an item view to a position: it is opened when that position is the
     * open one, closed otherwise (without animation, since the view may have been recycled).
     */
    public void bindView(View view, int position) {
        SwipeLayout swipeLayout = view.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        PositionListener listener = mBoundLayouts.get(swipeLayout);
        if (listener == null) {
            listener = new PositionListener();
            swipeLayout.addSwipeListener(listener);
            mBoundLayouts.put(swipeLayout, listener);
        }
        listener.mPosition = position;
        if (position == mOpenPosition) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
    }

    /** Forgets that this position is open and slides its layout closed if it is shown. */
    public void closeItem(int position) {
        if (mOpenPosition == position) {
            mOpenPosition = RecyclerView.NO_POSITION;
        }
        for (Map.Entry<SwipeLayout, PositionListener> entry : new ArrayList<>(mBoundLayouts.entrySet())) {
            if (entry.getValue().mPosition == position) {
                entry.getKey().close(true);
            }
        }
    }

    private final class PositionListener implements SwipeLayout.SwipeListener {
        int mPosition = RecyclerView.NO_POSITION;

        @Override
        public void onOpen(SwipeLayout layout) {
            mOpenPosition = mPosition;
            for (SwipeLayout other : new ArrayList<>(mBoundLayouts.keySet())) {
                if (other != layout && other.isOpen()) {
                    other.close(true);
                }
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (mOpenPosition == mPosition) {
                mOpenPosition = RecyclerView.NO_POSITION;
            }
        }
    }
}
