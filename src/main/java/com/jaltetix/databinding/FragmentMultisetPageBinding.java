/*
 * Declares the typed handle for the magazine set page layout: four exposed views, two click
 * listeners that a concrete subclass stores, and static entry points. The entry points either
 * inflate the layout or attach to a view that is already inflated. Every non-deprecated inflate
 * and bind passes DataBindingUtil's default component to its deprecated twin, which does the work
 * through ViewDataBinding. The setters are abstract so the subclass can mark the change dirty and
 * request a rebind; the getters just read the protected fields.
 */
package com.jaltetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jaltetix.R;

/**
 * One magazine set: cover, title and description. Taps on the page or the cover go to the two
 * listeners, either of which may be null.
 */
public abstract class FragmentMultisetPageBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout layoutRoot;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView viewImage;

  /**
   * The concrete binding writes this field in its setter and reads it when the root is tapped, so
   * a listener set later still takes effect without touching the view.
   */
  @Bindable
  protected OnClickListener mOnLayoutRootClickListener;

  @Bindable
  protected OnClickListener mOnViewImageClickListener;

  protected FragmentMultisetPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout layoutRoot, TextView tvDescription, TextView tvTitle, ImageView viewImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutRoot = layoutRoot;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.viewImage = viewImage;
  }

  /**
   * Implementations store the listener, flag it dirty and request a rebind. A null listener makes
   * taps on the root do nothing.
   */
  public abstract void setOnLayoutRootClickListener(@Nullable OnClickListener onLayoutRootClickListener);

  @Nullable
  public OnClickListener getOnLayoutRootClickListener() {
    return mOnLayoutRootClickListener;
  }

  /**
   * Like the root setter, but for the cover image; null makes taps on the image do nothing.
   */
  public abstract void setOnViewImageClickListener(@Nullable OnClickListener onViewImageClickListener);

  @Nullable
  public OnClickListener getOnViewImageClickListener() {
    return mOnViewImageClickListener;
  }

  @NonNull
  public static FragmentMultisetPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMultisetPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_multiset_page under root, attaching it only when attachToRoot is true, and
    // returns the binding built for it.
    return ViewDataBinding.<FragmentMultisetPageBinding>inflateInternal(inflater, R.layout.fragment_multiset_page, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMultisetPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMultisetPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the inflated root is never attached, so the caller adds getRoot() to a
    // container itself.
    return ViewDataBinding.<FragmentMultisetPageBinding>inflateInternal(inflater, R.layout.fragment_multiset_page, null, false, component);
  }

  @NonNull
  public static FragmentMultisetPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMultisetPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an inflated fragment_multiset_page layout.
    return (FragmentMultisetPageBinding)bind(component, view, R.layout.fragment_multiset_page);
  }
}
