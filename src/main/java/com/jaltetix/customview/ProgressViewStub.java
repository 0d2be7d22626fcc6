/*
 * Shows a spinner over a FrameLayout's content, or hides it. The overlay is built on the first
 * show, then only changes visibility.
 */
package com.jaltetix.customview;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A loading indicator inside a FrameLayout: added on the first {@link #showProgress()}, on top of
 * the container's content, which it keeps from being touched while shown.
 */
public class ProgressViewStub {

    private final FrameLayout mContainer;
    private FrameLayout mProgressLayout;

    private ProgressViewStub(FrameLayout container) {
        mContainer = container;
    }

    public static ProgressViewStub create(FrameLayout container) {
        return new ProgressViewStub(container);
    }

    public void showProgress() {
        showProgress(true);
    }

    public void hideProgress() {
        showProgress(false);
    }

    public void showProgress(boolean show) {
        // A hide before any show does nothing, because there is no overlay yet.
        if (show && mProgressLayout == null) {
            mProgressLayout = new FrameLayout(mContainer.getContext());
            // Clickable, so touches stop at the overlay and never reach the content under it.
            mProgressLayout.setClickable(true);
            ProgressBar progressBar = new ProgressBar(mContainer.getContext());
            progressBar.setIndeterminate(true);
            mProgressLayout.addView(progressBar, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // MATCH_PARENT makes the overlay cover the whole container.
            mContainer.addView(mProgressLayout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                // Brought to the front on every show, because views added to the container later
                // would otherwise draw over it.
                mProgressLayout.bringToFront();
            }
        }
    }
}
