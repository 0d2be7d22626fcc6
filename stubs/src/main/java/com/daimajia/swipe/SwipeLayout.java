/*
 * Stand-in for com.daimajia.swipe's SwipeLayout (AndroidSwipeLayout, not served): a FrameLayout
 * whose last child (the surface) can be dragged to the left to reveal the first child (the bottom
 * view), which sits at the right edge. Dragging uses androidx.customview's ViewDragHelper.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Two children: the bottom view (first child) and the surface view (last child). The layout is
 * open when the surface is moved left by the bottom view's width, closed when it is in place.
 * A horizontal drag (past the touch slop, more sideways than up or down) moves the surface;
 * releasing it settles open or closed by fling direction or by how far it was moved.
 */
public class SwipeLayout extends FrameLayout {

    /** Told when the layout comes to rest open or closed after being in the other state. */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private boolean mSwipeEnabled = true;
    /** The state at rest; while the surface moves it is the state it started from. */
    private boolean mOpen;
    /** How far the surface is moved from its laid-out place (0 or negative). */
    private int mSurfaceOffset;
    /** Where FrameLayout put the surface in the last layout pass. */
    private int mSurfaceRestLeft;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private int mLastAction = MotionEvent.ACTION_CANCEL;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    /** True when the layout is (or, while moving, last was) at rest open. */
    public boolean isOpen() {
        return mOpen;
    }

    public void open(boolean smooth) {
        moveTo(true, smooth);
    }

    public void close(boolean smooth) {
        moveTo(false, smooth);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /** How far the surface can move: the bottom view's width with its side margins. */
    private int getDragDistance() {
        View bottom = getBottomView();
        if (bottom == null) {
            return 0;
        }
        int distance = bottom.getMeasuredWidth();
        ViewGroup.LayoutParams params = bottom.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            distance += ((MarginLayoutParams) params).leftMargin + ((MarginLayoutParams) params).rightMargin;
        }
        return distance;
    }

    private void moveTo(boolean open, boolean smooth) {
        View surface = getSurfaceView();
        int target = open ? -getDragDistance() : 0;
        if (surface == null || !isLaidOut()) {
            // The next layout pass puts the surface where the state says.
            mDragHelper.abort();
            setState(open);
            return;
        }
        if (smooth) {
            if (mDragHelper.smoothSlideViewTo(surface, mSurfaceRestLeft + target, surface.getTop())) {
                postInvalidateOnAnimation();
            } else {
                setState(open);
            }
        } else {
            mDragHelper.abort();
            surface.offsetLeftAndRight(mSurfaceRestLeft + target - surface.getLeft());
            mSurfaceOffset = target;
            setState(open);
            invalidate();
        }
    }

    private void setState(boolean open) {
        if (mOpen == open) {
            return;
        }
        mOpen = open;
        for (SwipeListener listener : mSwipeListeners) {
            if (open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int rightMargin = 0;
            if (bottomView.getLayoutParams() instanceof MarginLayoutParams) {
                rightMargin = ((MarginLayoutParams) bottomView.getLayoutParams()).rightMargin;
            }
            int bottomRight = getWidth() - getPaddingRight() - rightMargin;
            bottomView.layout(bottomRight - bottomView.getMeasuredWidth(), bottomView.getTop(), bottomRight,
                    bottomView.getBottom());
        }
        View surface = getSurfaceView();
        if (surface != null) {
            mSurfaceRestLeft = surface.getLeft();
            int distance = getDragDistance();
            if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                mSurfaceOffset = mOpen ? -distance : 0;
            } else {
                mSurfaceOffset = Math.max(-distance, Math.min(mSurfaceOffset, 0));
            }
            surface.offsetLeftAndRight(mSurfaceOffset);
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private void trackTouch(MotionEvent ev) {
        mLastAction = ev.getActionMasked();
        mLastX = ev.getX();
        mLastY = ev.getY();
        if (mLastAction == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX;
            mDownY = mLastY;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || getBottomView() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        trackTouch(ev);
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || getBottomView() == null) {
            return super.onTouchEvent(ev);
        }
        trackTouch(ev);
        mDragHelper.processTouchEvent(ev);
        // Keep receiving the gesture; the parent may still take a vertical scroll until a drag
        // starts.
        return true;
    }

    private final class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a move that is more sideways than vertical starts a drag, never a plain touch,
            // so taps still reach the children and vertical scrolls still reach the parent.
            return mSwipeEnabled && child == getSurfaceView() && getDragDistance() > 0
                    && mLastAction == MotionEvent.ACTION_MOVE
                    && Math.abs(mLastX - mDownX) > Math.abs(mLastY - mDownY);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child == getSurfaceView() ? getDragDistance() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(mSurfaceRestLeft - getDragDistance(), Math.min(left, mSurfaceRestLeft));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mSurfaceOffset = left - mSurfaceRestLeft;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int distance = getDragDistance();
            boolean open;
            if (xvel < -mDragHelper.getMinVelocity()) {
                open = true;
            } else if (xvel > mDragHelper.getMinVelocity()) {
                open = false;
            } else {
                open = mSurfaceOffset < -distance / 2;
            }
            int target = mSurfaceRestLeft + (open ? -distance : 0);
            if (mDragHelper.settleCapturedViewAt(target, releasedChild.getTop())) {
                postInvalidateOnAnimation();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            int distance = getDragDistance();
            if (distance > 0 && mSurfaceOffset == -distance) {
                setState(true);
            } else if (mSurfaceOffset == 0) {
                setState(false);
            }
        }
    }
}
