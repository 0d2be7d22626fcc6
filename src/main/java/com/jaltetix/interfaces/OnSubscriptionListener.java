package com.jaltetix.interfaces;

import com.jaltetix.data.magazinedata.MagazineViewerActivityDto;

/**
 * Host of the subscribe screen: where to go after a purchase.
 */
public interface OnSubscriptionListener {
    void navigateFromSubscription(MagazineViewerActivityDto magazineViewerActivityDto);

    void navigateFromReader(String paidProductType);
}
