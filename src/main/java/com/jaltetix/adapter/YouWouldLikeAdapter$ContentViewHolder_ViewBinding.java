/*
 * Looks up the four view fields of a YouWouldLikeAdapter.ContentViewHolder by ID in the inflated
 * item and assigns them. It fails with a message naming the field when a required view is missing
 * or has the wrong type. unbind sets the fields back to null.
 */
package com.jaltetix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class YouWouldLikeAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private YouWouldLikeAdapter.ContentViewHolder target;

  @UiThread
  public YouWouldLikeAdapter$ContentViewHolder_ViewBinding(YouWouldLikeAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    target.layoutItem = Utils.findRequiredView(source, R.id.layout_item, "field 'layoutItem'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YouWouldLikeAdapter.ContentViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutItem = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.logo = null;
  }
}
