/*
 * Declares the typed handle for the share screen layout: six share icons, the pages container and
 * the page text. It also holds one protected click listener per icon, which concrete subclasses
 * store. The static inflate and bind overloads come in pairs. Each non-deprecated one passes
 * DataBindingUtil's default component to its deprecated twin, which inflates fragment_share or
 * attaches to an existing root through ViewDataBinding. The listener setters are abstract so the
 * subclass can record the change and request a rebind. The getters return whatever was last
 * stored, which is null before any set.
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
 * The share screen: the page picker's container, the chosen page and one icon per share target.
 * A tap on an icon goes to its listener, which may be null.
 */
public abstract class FragmentShareBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivShareEmail;

  @NonNull
  public final ImageView ivShareFacebook;

  @NonNull
  public final ImageView ivShareMore;

  @NonNull
  public final ImageView ivSharePinterest;

  @NonNull
  public final ImageView ivShareTwitter;

  @NonNull
  public final ImageView ivShareWhatsApp;

  /**
   * Has no listener field; only the six icons carry one each.
   */
  @NonNull
  public final FrameLayout sharePagesContainer;

  @NonNull
  public final TextView tvSharePage;

  /**
   * Read by the concrete binding when the email icon is tapped, so a listener set after binding
   * still receives taps.
   */
  @Bindable
  protected OnClickListener mOnIvShareEmailClickListener;

  @Bindable
  protected OnClickListener mOnIvShareFacebookClickListener;

  @Bindable
  protected OnClickListener mOnIvShareMoreClickListener;

  @Bindable
  protected OnClickListener mOnIvSharePinterestClickListener;

  @Bindable
  protected OnClickListener mOnIvShareTwitterClickListener;

  @Bindable
  protected OnClickListener mOnIvShareWhatsAppClickListener;

  /**
   * The parameters are ordered alphabetically by field, not by the layout's slot order, so the
   * subclass has to pass each cast view in exactly this position.
   */
  protected FragmentShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivShareEmail,
      ImageView ivShareFacebook,
      ImageView ivShareMore,
      ImageView ivSharePinterest,
      ImageView ivShareTwitter,
      ImageView ivShareWhatsApp,
      FrameLayout sharePagesContainer,
      TextView tvSharePage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivShareEmail = ivShareEmail;
    this.ivShareFacebook = ivShareFacebook;
    this.ivShareMore = ivShareMore;
    this.ivSharePinterest = ivSharePinterest;
    this.ivShareTwitter = ivShareTwitter;
    this.ivShareWhatsApp = ivShareWhatsApp;
    this.sharePagesContainer = sharePagesContainer;
    this.tvSharePage = tvSharePage;
  }

  /**
   * Implementations store the listener and request a rebind. A null listener makes taps on the
   * email icon do nothing instead of failing.
   */
  public abstract void setOnIvShareEmailClickListener(@Nullable OnClickListener onIvShareEmailClickListener);

  @Nullable
  public OnClickListener getOnIvShareEmailClickListener() {
    return mOnIvShareEmailClickListener;
  }

  public abstract void setOnIvShareFacebookClickListener(@Nullable OnClickListener onIvShareFacebookClickListener);

  @Nullable
  public OnClickListener getOnIvShareFacebookClickListener() {
    return mOnIvShareFacebookClickListener;
  }

  public abstract void setOnIvShareMoreClickListener(@Nullable OnClickListener onIvShareMoreClickListener);

  @Nullable
  public OnClickListener getOnIvShareMoreClickListener() {
    return mOnIvShareMoreClickListener;
  }

  public abstract void setOnIvSharePinterestClickListener(@Nullable OnClickListener onIvSharePinterestClickListener);

  @Nullable
  public OnClickListener getOnIvSharePinterestClickListener() {
    return mOnIvSharePinterestClickListener;
  }

  public abstract void setOnIvShareTwitterClickListener(@Nullable OnClickListener onIvShareTwitterClickListener);

  @Nullable
  public OnClickListener getOnIvShareTwitterClickListener() {
    return mOnIvShareTwitterClickListener;
  }

  /**
   * Same contract as the other icon setters; null silences the WhatsApp icon.
   */
  public abstract void setOnIvShareWhatsAppClickListener(@Nullable OnClickListener onIvShareWhatsAppClickListener);

  @Nullable
  public OnClickListener getOnIvShareWhatsAppClickListener() {
    return mOnIvShareWhatsAppClickListener;
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the share layout into root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<FragmentShareBinding>inflateInternal(inflater, R.layout.fragment_share, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the caller adds getRoot() to a container.
    return ViewDataBinding.<FragmentShareBinding>inflateInternal(inflater, R.layout.fragment_share, null, false, component);
  }

  @NonNull
  public static FragmentShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShareBinding bind(@NonNull View view, @Nullable Object component) {
    // Assumes view is the root of an inflated fragment_share layout.
    return (FragmentShareBinding)bind(component, view, R.layout.fragment_share);
  }
}
