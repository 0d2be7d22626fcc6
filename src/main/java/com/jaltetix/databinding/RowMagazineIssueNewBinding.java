/*
 * Binding base for the row_magazine_issue_new layout, exposing its FrameLayout container, its
 * AspectRatioImageview cover, a placeholder ImageView and a transparent cover View, plus two
 * bindable click listeners. A subclass implements the two abstract setters, stores each listener
 * in its protected field and schedules a rebind, and the getters read that field back. The static
 * inflate and bind overloads create a binding for this layout id or attach one to existing views.
 * The variants without a component forward to the deprecated ones with DataBindingUtil's default
 * component.
 */
package com.jaltetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jaltetix.R;
import com.jaltetix.customview.AspectRatioImageview;

public abstract class RowMagazineIssueNewBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout itemContainerLayout;

  @NonNull
  public final AspectRatioImageview ivCover;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final View viewTransparentCover;

  /**
   * Listener for the cover image. It is null until a subclass setter stores one, and
   * getOnIvCoverClickListener returns it as is.
   */
  @Bindable
  protected OnClickListener mOnIvCoverClickListener;

  /**
   * Listener for the whole row container, kept the same way as the cover listener.
   */
  @Bindable
  protected OnClickListener mOnItemContainerLayoutClickListener;

  /**
   * The views are stored in the order given, so a subclass must pass container, cover,
   * placeholder, then transparent cover.
   */
  protected RowMagazineIssueNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout itemContainerLayout, AspectRatioImageview ivCover, ImageView placeholder,
      View viewTransparentCover) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemContainerLayout = itemContainerLayout;
    this.ivCover = ivCover;
    this.placeholder = placeholder;
    this.viewTransparentCover = viewTransparentCover;
  }

  /**
   * An implementation must write mOnIvCoverClickListener, since the getter reads only that field.
   */
  public abstract void setOnIvCoverClickListener(@Nullable OnClickListener onIvCoverClickListener);

  @Nullable
  public OnClickListener getOnIvCoverClickListener() {
    return mOnIvCoverClickListener;
  }

  @NonNull
  public static RowMagazineIssueNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowMagazineIssueNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates row_magazine_issue_new under root and attaches it only when attachToRoot is true.
    return ViewDataBinding.<RowMagazineIssueNewBinding>inflateInternal(inflater, R.layout.row_magazine_issue_new, root, attachToRoot, component);
  }

  @NonNull
  public static RowMagazineIssueNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowMagazineIssueNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, and returns the new binding.
    return ViewDataBinding.<RowMagazineIssueNewBinding>inflateInternal(inflater, R.layout.row_magazine_issue_new, null, false, component);
  }

  @NonNull
  public static RowMagazineIssueNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowMagazineIssueNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view came from this layout id.
    return (RowMagazineIssueNewBinding)bind(component, view, R.layout.row_magazine_issue_new);
  }

  /**
   * Counterpart of setOnIvCoverClickListener for the container, and it must write
   * mOnItemContainerLayoutClickListener.
   */
  public abstract void setOnItemContainerLayoutClickListener(
      @Nullable OnClickListener onItemContainerLayoutClickListener);

  @Nullable
  public OnClickListener getOnItemContainerLayoutClickListener() {
    return mOnItemContainerLayoutClickListener;
  }
}
