/*
 * Adds the same pixel margin on every side of each RecyclerView item. By default the margin comes
 * from a dimension resource.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.R;

/**
 * Puts the same margin around every item of a list or grid.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public MarginDecoration(Context context) {
        this(context, R.dimen.redesign_recycle_margin);
    }

    public MarginDecoration(Context context, @DimenRes int margin) {
        // The dimension is read once and rounded to whole pixels.
        this.margin = context.getResources().getDimensionPixelSize(margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items add their margins, so a margin of 8px leaves a 16px gap between them.
        outRect.set(margin, margin, margin, margin);
    }
}
