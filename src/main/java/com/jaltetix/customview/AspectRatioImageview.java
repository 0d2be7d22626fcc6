package com.jaltetix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width at a magazine cover's aspect ratio.
 */
public class AspectRatioImageview extends ImageView {
    private static final float COVER_RATIO = 1.3f;

    public AspectRatioImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, Math.round(width * COVER_RATIO));
    }
}
