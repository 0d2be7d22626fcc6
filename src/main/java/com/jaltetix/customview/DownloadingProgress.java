/*
 * Draws a ring with a white arc over it that shows download progress. setAnglePercentage turns a
 * percentage into a sweep angle and asks for a redraw. onDraw fits the largest centred square into
 * the view and draws both strokes inside it.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular download progress: a faint ring with an arc swept clockwise from the top by the
 * percentage (0-100).
 */
public class DownloadingProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public DownloadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4dp in pixels: 8px on a density-2 screen.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(0x66FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    /**
     * @param percentage 0 to 100; values outside are clamped
     */
    public void setAnglePercentage(float percentage) {
        float clamped = Math.max(0f, Math.min(100f, percentage));
        // Example: 25 percent becomes a 90 degree sweep, and 150 is clamped to 100, a full circle.
        angle = 360f * clamped / 100f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is inset so that the outer edge of the stroke stays inside the view.
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawOval(bounds, ringPaint);
        // -90 degrees is the top of the circle, and a positive sweep runs clockwise.
        canvas.drawArc(bounds, -90f, angle, false, arcPaint);
    }
}
