/*
 * Only the nested SimpleBillingDialogFragment holds code, because the outer class cannot be
 * created. Its calls run in order: startSetup gets the IabHelper and sets it up, buy checks that
 * setup and starts the store flow with this fragment as listener, and onIabPurchaseFinished sorts
 * the result into a subclass hook or a toast. The payload saved by buy is the state that links a
 * purchase to its callback. Consuming is separate: consume reports through onConsumeFinished,
 * whose default does nothing.
 */
package com.jaltetix.fragment.dialog;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.manager.FirebaseEventLoggerManager;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.billing.IabHelper;
import com.jaltetix.utils.billing.IabResult;
import com.jaltetix.utils.billing.Purchase;

/**
 * Billing screens: the base of fragments that sell through the store.
 */
public class BillingDialogFragment {

    /**
     * Private: the outer class only groups the nested fragment.
     */
    private BillingDialogFragment() {
    }

    /**
     * A fragment with its own billing helper: buys a product, tells the subclass about a verified
     * purchase or an item already owned, and consumes purchases. A purchase that fails or does
     * not verify shows that no purchase was made.
     */
    public abstract static class SimpleBillingDialogFragment extends Fragment implements IabHelper.OnIabPurchaseFinishedListener {

        protected IabHelper mBillingHelper;
        /**
         * Payload of the latest buy that got past the setup check; onIabPurchaseFinished compares
         * the returned purchase's payload with it.
         */
        private String mPayload;

        protected void startSetup() {
            // The helper is fetched only on the first call; later calls reuse it but still run
            // startSetup again.
            if (mBillingHelper == null) {
                mBillingHelper = JaltetixApplication.getAppComponent().getIabHelper();
                mBillingHelper.enableDebugLogging(LogUtils.IS_DEBUGGABLE);
            }
            mBillingHelper.startSetup(result -> {
                // A failed setup is only logged; buy later checks isSetupDone before it launches
                // anything.
                if (!result.isSuccess()) {
                    LogUtils.e("Iab: Problem setting up in-app billing: " + result);
                }
            });
        }

        protected void buy(String productId, String itemType, int requestCode, String payload) {
            FirebaseEventLoggerManager.logToFirebase("buy()", "productId: " + productId + " itemType: " + itemType);
            if (mBillingHelper == null || !mBillingHelper.isSetupDone()) {
                LogUtils.e("Iab Error: billingHelper setup hasn't done or null");
                showNoPurchase();
                return;
            }
            // Saved before launching so the callback can compare it. If the launch throws because
            // another operation is running, the payload still changes, no flow starts, and no
            // toast is shown.
            mPayload = payload;
            try {
                mBillingHelper.launchPurchaseFlow(getActivity(), productId, itemType, null, requestCode, this, payload);
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogUtils.e("Iab: " + e.getMessage());
            }
        }

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            FirebaseEventLoggerManager.logToFirebase("onIabPurchaseFinished()", "IabResult: " + result + " Purchase: " + purchase);
            if (result.isFailure()) {
                // Already owned is separated from other failures: it goes to onItemAlreadyOwned,
                // which by default only logs, and no toast is shown.
                if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                    onItemAlreadyOwned();
                } else {
                    showNoPurchase();
                }
                return;
            }
            // Example: buy with payload "abc" and a purchase returning "abc" succeeds; a null
            // purchase, a null payload or "abd" shows the toast.
            if (purchase == null || purchase.getDeveloperPayload() == null || !purchase.getDeveloperPayload().equals(mPayload)) {
                LogUtils.e("Iab: Error purchasing. Authenticity verification failed.");
                showNoPurchase();
                return;
            }
            onPurchaseSuccess(purchase);
        }

        protected void consume(Purchase purchase) {
            try {
                mBillingHelper.consumeAsync(purchase, (Purchase consumed, IabResult result) -> onConsumeFinished(consumed, result.isSuccess()));
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogUtils.e("Iab: " + e.getMessage());
                // A busy helper counts as a failed consume and is reported at once, on the calling
                // thread.
                onConsumeFinished(purchase, false);
            }
        }

        protected void onConsumeFinished(Purchase purchase, boolean success) {
        }

        protected boolean isSubscriptionSupported() {
            return mBillingHelper != null && mBillingHelper.subscriptionsSupported();
        }

        protected abstract void onPurchaseSuccess(Purchase purchase);

        protected void onItemAlreadyOwned() {
            FirebaseEventLoggerManager.logToFirebase("onItemAlreadyOwned()", "item already owned");
        }

        private void showNoPurchase() {
            // The callback can arrive after the fragment is detached, with no context; the toast
            // is skipped then.
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.purchase_not_made, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
