/*
 * Declares the typed handle for a magazine grid item: a root FrameLayout, a title TextView and an
 * AspectRatioImageview cover. It also holds two protected click listeners that a concrete subclass
 * stores. Each non-deprecated inflate or bind forwards DataBindingUtil's default component to its
 * deprecated overload. That overload inflates layout_explore_magazine_item or attaches to an
 * existing root through ViewDataBinding. The listener setters are abstract so the subclass can
 * record the change and request a rebind; the getters return the last stored listener.
 */
package com.jaltetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jaltetix.R;
import com.jaltetix.customview.AspectRatioImageview;

/**
 * One magazine of the search grid: cover and title. Taps go to the two listeners, either of
 * which may be null.
 */
public abstract class LayoutExploreMagazineItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout layoutRoot;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final AspectRatioImageview viewImage;

  /**
   * Read by the concrete binding when the root is tapped, so a listener set later still takes
   * effect.
   */
  @Bindable
  protected OnClickListener mOnLayoutRootClickListener;

  @Bindable
  protected OnClickListener mOnViewImageClickListener;

  protected LayoutExploreMagazineItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout layoutRoot, TextView tvTitle, AspectRatioImageview viewImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutRoot = layoutRoot;
    this.tvTitle = tvTitle;
    this.viewImage = viewImage;
  }

  /**
   * The root keeps its click callback regardless, so passing null leaves it clickable but makes
   * taps do nothing.
   */
  public abstract void setOnLayoutRootClickListener(@Nullable OnClickListener onLayoutRootClickListener);

  @Nullable
  public OnClickListener getOnLayoutRootClickListener() {
    return mOnLayoutRootClickListener;
  }

  /**
   * Same contract for the cover image: null makes its taps do nothing.
   */
  public abstract void setOnViewImageClickListener(@Nullable OnClickListener onViewImageClickListener);

  @Nullable
  public OnClickListener getOnViewImageClickListener() {
    return mOnViewImageClickListener;
  }

  @NonNull
  public static LayoutExploreMagazineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutExploreMagazineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the item into root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<LayoutExploreMagazineItemBinding>inflateInternal(inflater, R.layout.layout_explore_magazine_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutExploreMagazineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutExploreMagazineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the root is not attached; the caller adds getRoot() itself.
    return ViewDataBinding.<LayoutExploreMagazineItemBinding>inflateInternal(inflater, R.layout.layout_explore_magazine_item, null, false, component);
  }

  @NonNull
  public static LayoutExploreMagazineItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutExploreMagazineItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Assumes view is the root of an inflated layout_explore_magazine_item.
    return (LayoutExploreMagazineItemBinding)bind(component, view, R.layout.layout_explore_magazine_item);
  }
}
