/*
 * Gives typed access to the views of the layout_magazine_text_info layout: a LinearLayout and four
 * CustomFontTextView fields for title, volume, date and description. The static inflate methods
 * build the view tree from that layout id and bind it in one step. The bind methods attach a
 * binding to a view tree that already exists. Each overload without a component argument fills in
 * DataBindingUtil's default component and forwards to its deprecated counterpart, which does the
 * work.
 */
package com.jaltetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jaltetix.R;
import com.jaltetix.customview.customfont.CustomFontTextView;

public abstract class LayoutMagazineTextInfoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutMagazineTextInfo;

  @NonNull
  public final CustomFontTextView tvDate;

  @NonNull
  public final CustomFontTextView tvDescription;

  @NonNull
  public final CustomFontTextView tvTitle;

  @NonNull
  public final CustomFontTextView tvVolume;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The view arguments are stored as given, in
   * this parameter order, so a subclass must pass its views in the same order.
   */
  protected LayoutMagazineTextInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutMagazineTextInfo, CustomFontTextView tvDate, CustomFontTextView tvDescription,
      CustomFontTextView tvTitle, CustomFontTextView tvVolume) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutMagazineTextInfo = layoutMagazineTextInfo;
    this.tvDate = tvDate;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.tvVolume = tvVolume;
  }

  @NonNull
  public static LayoutMagazineTextInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the default component here means callers of this overload never deal with components
    // themselves.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMagazineTextInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root, attaches it only when attachToRoot is true,
    // and returns the binding created for it.
    return ViewDataBinding.<LayoutMagazineTextInfoBinding>inflateInternal(inflater, R.layout.layout_magazine_text_info, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMagazineTextInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMagazineTextInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated view is returned detached, and its
    // layout params are not resolved against any container.
    return ViewDataBinding.<LayoutMagazineTextInfoBinding>inflateInternal(inflater, R.layout.layout_magazine_text_info, null, false, component);
  }

  @NonNull
  public static LayoutMagazineTextInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMagazineTextInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding for this layout id, so the cast holds only for a view
    // inflated from this layout.
    return (LayoutMagazineTextInfoBinding)bind(component, view, R.layout.layout_magazine_text_info);
  }
}
