/*
 * Exposes the views of the fragment_multiset layout as final fields through Android data binding.
 * These are a blur image, a pager of magazine sets with its circle indicator, the root frame, and
 * a stub for the no-magazine view. The inflate and bind overloads without a component pass
 * DataBindingUtil's default component to the overloads that take one. Those overloads call
 * ViewDataBinding's inflateInternal or bind with R.layout.fragment_multiset. The view fields are
 * filled by the subclasses in this package.
 */
package com.jaltetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.viewpager.widget.ViewPager;

import com.jaltetix.R;

import me.relex.circleindicator.CircleIndicator;

public abstract class FragmentMultisetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBlur;

  @NonNull
  public final CircleIndicator pagerIndicator;

  @NonNull
  public final ViewPager pagerMagazineSets;

  @NonNull
  public final FrameLayout rootLayout;

  /**
   * The no-magazine view is a ViewStub wrapped in a ViewStubProxy. Its content exists only after
   * the stub is inflated.
   */
  @NonNull
  public final ViewStubProxy viewStubNoMagazine;

  /**
   * _localFieldCount is the number of observable fields the binding watches. The subclasses in
   * this package pass 0.
   */
  protected FragmentMultisetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBlur, CircleIndicator pagerIndicator, ViewPager pagerMagazineSets,
      FrameLayout rootLayout, ViewStubProxy viewStubNoMagazine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBlur = ivBlur;
    this.pagerIndicator = pagerIndicator;
    this.pagerMagazineSets = pagerMagazineSets;
    this.rootLayout = rootLayout;
    this.viewStubNoMagazine = viewStubNoMagazine;
  }

  @NonNull
  public static FragmentMultisetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default DataBindingComponent to the overload that is annotated @Deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMultisetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentMultisetBinding>inflateInternal(inflater, R.layout.fragment_multiset, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMultisetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMultisetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view
    // somewhere itself.
    return ViewDataBinding.<FragmentMultisetBinding>inflateInternal(inflater, R.layout.fragment_multiset, null, false, component);
  }

  @NonNull
  public static FragmentMultisetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMultisetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a fragment_multiset layout.
    return (FragmentMultisetBinding)bind(component, view, R.layout.fragment_multiset);
  }
}
