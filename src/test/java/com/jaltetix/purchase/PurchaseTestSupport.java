/*
 * Finds the BuyMagazineFragment that a SubscribeActivity shows as the "dialog_content" child of
 * its "dialog" fragment, after idling so those fragment transactions have run.
 */
package com.jaltetix.purchase;

import com.jaltetix.AppTestSupport;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.fragment.BuyMagazineFragment;

/** Purchase tests' shared step: find the subscribe screen's page. */
public final class PurchaseTestSupport {

    private PurchaseTestSupport() {
    }

    public static BuyMagazineFragment buyPage(SubscribeActivity activity) {
        AppTestSupport.idle();
        return (BuyMagazineFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")
                .getChildFragmentManager().findFragmentByTag("dialog_content");
    }
}
