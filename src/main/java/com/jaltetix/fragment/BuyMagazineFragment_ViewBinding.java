/*
 * Connects the views of an inflated subscriptions layout to BuyMagazineFragment's bound fields and
 * sends purchase-button clicks to onButtonClicked through a debouncing listener. The constructor
 * sets all three fields and the click handler, and unbind clears them again.
 */
package com.jaltetix.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class BuyMagazineFragment_ViewBinding implements Unbinder {
  private BuyMagazineFragment target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View btnPurchaseView;

  public BuyMagazineFragment_ViewBinding(final BuyMagazineFragment target, View source) {
    this.target = target;

    target.priceLabel = Utils.findRequiredView(source, R.id.header_label_price, "field 'priceLabel'");
    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_subscription, "field 'recyclerView'", RecyclerView.class);
    target.subscriptionsFooterTextView = Utils.findRequiredViewAsType(source, R.id.tv_subscriptions_footer, "field 'subscriptionsFooterTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_purchase, "method 'onButtonClicked'");
    btnPurchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    BuyMagazineFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.priceLabel = null;
    target.recyclerView = null;
    target.subscriptionsFooterTextView = null;

    btnPurchaseView.setOnClickListener(null);
    btnPurchaseView = null;
  }
}
