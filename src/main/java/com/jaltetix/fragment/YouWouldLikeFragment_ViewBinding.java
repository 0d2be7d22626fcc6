/*
 * Binds the three views that YouWouldLikeFragment annotates, looking each one up by id in the
 * inflated view, and clears them again on unbind. unbind may run only once per binding.
 */
package com.jaltetix.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;

/** @noinspection ALL*/
public class YouWouldLikeFragment_ViewBinding implements Unbinder {
  private YouWouldLikeFragment target;

  public YouWouldLikeFragment_ViewBinding(YouWouldLikeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has a different type, naming
    // the field in the error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    YouWouldLikeFragment target = this.target;
    // Clearing target first makes a second unbind call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.recyclerView = null;
  }
}
