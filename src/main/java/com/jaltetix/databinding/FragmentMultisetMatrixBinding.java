/*
 * Exposes the views of the fragment_multiset_matrix layout as final fields through Android data
 * binding: the root frame, a RecyclerView of magazine sets and a stub for the no-magazine view.
 * The overloads without a component pass DataBindingUtil's default component to those that take
 * one. Those overloads call ViewDataBinding's inflateInternal or bind with
 * R.layout.fragment_multiset_matrix. The fields are assigned once in the constructor and never
 * change.
 */
package com.jaltetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.R;

public abstract class FragmentMultisetMatrixBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final RecyclerView rvMagazineSets;

  /**
   * Wraps a ViewStub, whose view exists only after the stub is inflated. The wrapper lets the
   * binding refer to it before then.
   */
  @NonNull
  public final ViewStubProxy viewStubNoMagazine;

  /**
   * _localFieldCount is the number of observable fields this binding watches.
   */
  protected FragmentMultisetMatrixBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout rootLayout, RecyclerView rvMagazineSets, ViewStubProxy viewStubNoMagazine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.rvMagazineSets = rvMagazineSets;
    this.viewStubNoMagazine = viewStubNoMagazine;
  }

  @NonNull
  public static FragmentMultisetMatrixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the default DataBindingComponent to the overload annotated @Deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMultisetMatrixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentMultisetMatrixBinding>inflateInternal(inflater, R.layout.fragment_multiset_matrix, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMultisetMatrixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMultisetMatrixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and unattached, so the caller has to place the returned root view
    // itself.
    return ViewDataBinding.<FragmentMultisetMatrixBinding>inflateInternal(inflater, R.layout.fragment_multiset_matrix, null, false, component);
  }

  @NonNull
  public static FragmentMultisetMatrixBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMultisetMatrixBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a fragment_multiset_matrix layout.
    return (FragmentMultisetMatrixBinding)bind(component, view, R.layout.fragment_multiset_matrix);
  }
}
