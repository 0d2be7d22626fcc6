/*
 * Draws a divider line between the visible items of a RecyclerView and leaves room for it.
 * getItemOffsets reserves the drawable's intrinsic height below every item, and onDraw paints the
 * drawable into that gap, across the list's width minus its padding.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.utils.DrawableUtils;

/**
 * Draws the given drawable below each item of a vertical list (every caller passes orientation 1).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerItemDecoration(Context context, int orientation, @DrawableRes int drawable) {
        mDivider = DrawableUtils.getDrawable(context, drawable);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Stops one child before the end, so no divider is painted below the last visible child.
        // Its gap is still reserved.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, so it is not drawn over that
            // margin.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom gets space. A 2px drawable adds 2px under each item.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
}
