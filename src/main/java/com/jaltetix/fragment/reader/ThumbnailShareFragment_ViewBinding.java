/*
 * Wires ThumbnailShareFragment's view fields and click handling for ButterKnife. The constructor
 * looks up each required view in the inflated layout, assigns it to the fragment's field and
 * registers click listeners that forward to onImageClicked. It keeps the clickable views so that
 * unbind can detach their listeners and null every field. ButterKnife.bind creates it in
 * onCreateView, and the Unbinder it returns is released in onDestroyView.
 */
package com.jaltetix.fragment.reader;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class ThumbnailShareFragment_ViewBinding implements Unbinder {
  private ThumbnailShareFragment target;

  /**
   * The views that received click listeners, kept only so unbind can remove those listeners.
   */
  private View pageLeftView;
  private View pageRightView;
  private View headerImageLayoutView;

  public ThumbnailShareFragment_ViewBinding(ThumbnailShareFragment target, View source) {
    this.target = target;

    // findRequired lookups throw if the id is absent from the layout; the quoted text names the
    // field or method in that error.
    target.headerImageView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerImageView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.page_left, "field 'leftImageView' and method 'onImageClicked'");
    target.leftImageView = Utils.castView(view, R.id.page_left, "field 'leftImageView'", ImageView.class);
    pageLeftView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls onImageClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onImageClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_right, "field 'rightImageView' and method 'onImageClicked'");
    target.rightImageView = Utils.castView(view, R.id.page_right, "field 'rightImageView'", ImageView.class);
    pageRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onImageClicked(clicked);
      }
    });
    target.anchorView = Utils.findRequiredView(source, R.id.anchor, "field 'anchorView'");
    // The header layout gets a click handler but no field, so unbind clears only its listener.
    view = Utils.findRequiredView(source, R.id.header_image_layout, "method 'onImageClicked'");
    headerImageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onImageClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ThumbnailShareFragment target = this.target;
    // A second unbind throws instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerImageView = null;
    target.leftImageView = null;
    target.rightImageView = null;
    target.anchorView = null;

    pageLeftView.setOnClickListener(null);
    pageLeftView = null;
    pageRightView.setOnClickListener(null);
    pageRightView = null;
    headerImageLayoutView.setOnClickListener(null);
    headerImageLayoutView = null;
  }
}
