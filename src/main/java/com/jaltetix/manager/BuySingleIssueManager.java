/*
 * Runs the purchase of one magazine issue. buy() sends a logged-in user into the PurchaseManager
 * billing flow, or shows a login dialog that calls buy() again once login completes. When billing
 * finishes, onIabPurchaseFinished checks the result and the developer payload. A success consumes
 * the purchase for non-custom apps, records the id locally, confirms the purchase on the server
 * and opens the reader. An "already owned" failure leads either to a restore dialog or to a
 * consume and rebuy. Dialogs are shown only when the host activity implements the matching
 * interfaces.
 */
package com.jaltetix.manager;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.data.inapppurchase.RegInAppPurchase;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineViewerActivityDto;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.BuyMagazineFragment;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.OnActivityResultListener;
import com.jaltetix.interfaces.PurchaseErrorListener;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.mapper.PurchaseMapper;
import com.jaltetix.utils.AppUtils;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.Encryption;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.billing.IabHelper;
import com.jaltetix.utils.billing.IabResult;
import com.jaltetix.utils.billing.Purchase;

/**
 * SingleIssueManager. -> helper on when user try to buy a single issue.
 */

public class BuySingleIssueManager implements IabHelper.OnIabPurchaseFinishedListener, PurchaseErrorListener {

    /**
     * Product type label sent with the server confirmation request.
     */
    private static final String PRODUCT_MAGAZINE = "magazine";

    private final Magazine selectedMagazine;
    private final String appId;
    private final Activity activity;
    /**
     * Set to the magazine's id. The same id goes into the local bought list and into the server
     * confirmation.
     */
    private String selectedProductMagazineId;

    /**
     * Shared by both dialogs: dismissing or cancelling either one removes the activity's dialog
     * fragment.
     */
    MessageDialogFragment.OnDismissDialogListener onDismissDialogListener = new MessageDialogFragment.OnDismissDialogListener() {
        @Override
        public void onDialogDismissed() {
            removeDialogFragment();
        }

        @Override
        public void onDialogCanceled() {
            removeDialogFragment();
        }
    };

    private BuySingleIssueManager(Magazine magazine, Activity activity) {
        this.selectedMagazine = magazine;
        this.activity = activity;
        // The magazine must be non-null, because its id is read here.
        this.selectedProductMagazineId = magazine.getId();
        // The app id decides between the custom-app and standard product-id and consume paths.
        this.appId = JaltetixApplication.getContext().getString(R.string.app_id);
    }

    public static BuySingleIssueManager newInstance(Magazine selectedMagazine, Activity activity) {
        return new BuySingleIssueManager(selectedMagazine, activity);
    }

    /**
     * method that starts buy magazine flow.
     */
    public void buy() {
        // Without a stored user, nothing is bought: login is shown and buy() runs again from its
        // completion callback.
        if (SharedPreferenceUtils.isExitsUser()) {
            String productId = getIssueProductId();
            // This object is passed twice: once as the purchase-finished listener and once as the
            // PurchaseErrorListener whose onError shows the error dialog.
            PurchaseManager.getInstance().buySingleIssue(activity, productId, createPayload(productId), this, this);
        } else {
            showLoginFragment();
        }
    }

    /**
     * method that form issue product id mapping different app types.
     *
     * @return A {@code String } returns the issue product id
     */
    private String getIssueProductId() {
        // The in-app price is rounded up to a whole number for the standard product id. For
        // example, 2.10 gives ceil 3.0, then "3", then "com.jaltetix.jaltetix.single.3", and 3.00
        // also gives "3". Custom apps use the magazine's own IAP product id instead.
        String price = Integer.toString((int) Math.ceil(selectedMagazine.getInAppPrice()));
        if (AppUtils.isCustomApp(appId)) {
            return selectedMagazine.getIapProductId();
        } else {
            return "com.jaltetix.jaltetix.single." + price;
        }
    }

    /**
     * method that starts login dialog.
     */
    private void showLoginFragment() {
        // If the activity cannot host dialog fragments, nothing is shown and the buy attempt ends
        // silently.
        if (activity instanceof DialogFragmentListener) {
            // Orientation stays locked while the login dialog is open and is restored only in the
            // completion callback.
            DeviceUtils.lockOrientation(activity);
            LoginFragment loginFragment = LoginFragment.newFragment();
            // On login completion, orientation is restored first, then buy() runs again, and then
            // the login dialog is removed.
            loginFragment.setOnLoginCompleteListener(() -> {
                DeviceUtils.restoreOrientation(activity);
                buy();
                removeDialogFragment();
            });
            loginFragment.setCloseDialogOnBackClick(true);
            ((DialogFragmentListener) activity).addDialogFragment(loginFragment,
                    3,
                    true);
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        LogUtils.i("Aib: Purchase finished: " + result + ", purchase: " + info);
        FirebaseEventLoggerManager.logToFirebase("onIabPurchaseFinished()", "IabResult: " + result + " Purchase: " + info);

        // Of all failures, only "item already owned" gets any handling. The others are only
        // logged.
        if (result.isFailure()) {
            LogUtils.e("Aib: Error purchasing: " + result);
            FirebaseEventLoggerManager.logToFirebase("onIabPurchaseFinished()", "Error purchasing: " + "IabResult " + result);
            if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) { // item already owned
                onItemAlreadyOwned(info);
            }
            return;
        }

        // A billing success still counts only if its payload matches the stored one. Otherwise the
        // purchase is logged and dropped.
        if (!verifyDeveloperPayload(info)) {
            LogUtils.e("Aib: Error purchasing. Authenticity verification failed.");
            FirebaseEventLoggerManager.logToFirebase("verifyDeveloperPayload()", "Aib: Error purchasing. Authenticity verification failed.");
            return;
        }
        onPurchaseSuccess(info);
    }

    /**
     * verify the developer payload of your purchase
     *
     * @param purchase - purchase object
     * @return boolean
     */
    private boolean verifyDeveloperPayload(Purchase purchase) {
        // Because the && conditions short-circuit, the stored payload is fetched only when the
        // purchase and its payload are both non-null. A null purchase or payload gives false.
        return purchase != null && purchase.getDeveloperPayload() != null
                && purchase.getDeveloperPayload().equals(SharedPreferenceUtils.getBillingPayloadAndRemove());
    }

    private String createPayload(String productId) {
        // The payload is the MD5 of the product id joined with the stored email string. If that
        // string is null, Java concatenation appends the text "null".
        String key = SharedPreferenceUtils.loadStringFromPreference("USER_EMAIL");
        return Encryption.md5(productId + key);
    }

    /**
     * method that handles an item that is already purchased: custom apps offer a restore,
     * otherwise the old purchase is consumed and bought again.
     */
    private void onItemAlreadyOwned(Purchase purchase) {
        // A finishing activity cannot host dialogs or a new purchase, so nothing is done.
        if (activity.isFinishing()) {
            LogUtils.d("onItemAlreadyOwned() activity is finishing!");
            return;
        }
        if (AppUtils.isCustomApp(activity.getString(R.string.app_id))) {
            showRestoreIssueDialog();
        } else {
            // buy() starts right after consume() returns; it does not wait for the consume
            // callback, which only logs.
            consume(purchase);
            buy();
            FirebaseEventLoggerManager.logToFirebase("onItemAlreadyOwned",
                    "Jaltetix app is not supports restore functionality, needs to consume old purchase!");
        }
    }

    /**
     * Method that perform different action when purchase execute success.
     */
    private void onPurchaseSuccess(Purchase info) {
        // Only non-custom apps consume, so the same single-issue product can be bought again.
        // Custom apps keep ownership, which their restore dialog relies on.
        if (AppUtils.isNotCustomApp(appId)) {
            consume(info);
        }
        // The order is: record the id locally, send the server confirmation, then leave for the
        // reader.
        MagazineResInfo.getInstance().addBoughtIds(selectedProductMagazineId);
        confirmPurchase(info, selectedProductMagazineId);
        navigateToReader();
    }

    /**
     * Method that perform consume for purchase item
     */
    private void consume(Purchase info) {
        FirebaseEventLoggerManager.logToFirebase("consume()", "consume purchase");
        PurchaseManager.getInstance()
                .consume(info, (Purchase purchase, IabResult result) -> {
                    LogUtils.i("Iab: Consumption finished. Purchase: " + purchase + ", result: " + result);
                    FirebaseEventLoggerManager.logToFirebase("onConsumeFinished()", "IabResult: " + result);
                    if (result.isSuccess()) {
                        LogUtils.i("Iab: Consumption successful. Provisioning.");
                    } else {
                        LogUtils.e("Iab: Error while consuming: " + result);
                    }
                });
    }

    /**
     * Confirms this purchase on the server.
     *
     * @param purchase           - item purchased
     * @param selectedMagazineId - magazine id
     */
    private void confirmPurchase(Purchase purchase, String selectedMagazineId) {
        // The request combines product data extracted from the purchase, the purchase itself, the
        // magazine id and the "magazine" product type.
        RegInAppPurchase regInAppPurchase = PurchaseMapper.createRegInAppPurchaseRequest(
                PurchaseManager.getInstance().extractInAppProductDataFromPurchase(purchase),
                purchase, selectedMagazineId, PRODUCT_MAGAZINE);
        PurchaseManager.getInstance().sendRegInAppPurchaseRequest(regInAppPurchase);
    }

    private void navigateToReader() {
        // The dialog fragment is removed before the viewer is launched with its result flag set to
        // true.
        removeDialogFragment();
        MagazineViewerActivity.launch(activity, MagazineViewerActivityDto.of(selectedMagazine).withResult(true));
    }

    @Override
    public void onError() {
        showBuyMagazineErrorDialog();
    }

    private void showBuyMagazineErrorDialog() {
        // Only a FragmentActivity has the support fragment manager needed to show the dialog.
        // Otherwise the error is not shown.
        if (activity instanceof FragmentActivity) {
            String description = activity.getString(R.string.buy_magazine_error_message);
            String title = activity.getString(R.string.error);
            new MessageDialogFragment()
                    .setDialogType(1)
                    .setTitle(title)
                    .setDescription(description)
                    .setUniqueTag(getClass().getCanonicalName())
                    .setFirstButtonText(activity.getString(R.string.ok))
                    .setOnDismissDialogListener(onDismissDialogListener)
                    .showDialog(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    private void showRestoreIssueDialog() {
        // The finishing check is repeated here because showing a dialog on a finishing activity is
        // not allowed.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            new MessageDialogFragment()
                    .setDialogType(2)
                    .setTitle(activity.getString(R.string.caution))
                    .setDescription(activity.getString(R.string.restore_confirmation_message))
                    .setUniqueTag(getClass().getCanonicalName())
                    .setOnPromptDialogListener(() -> {
                        // On the prompt, an intent carrying the already-owned marker is passed to
                        // the activity's delegateOnActivityResult along with RESULT_CANCELED and
                        // RESULT_OK. This happens only if the activity implements
                        // OnActivityResultListener.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(BuyMagazineFragment.KEY_ITEM_ALREADY_OWNED, BuyMagazineFragment.KEY_ITEM_ALREADY_OWNED_VALUE);
                        if (activity instanceof OnActivityResultListener) {
                            ((OnActivityResultListener) activity).delegateOnActivityResult(Activity.RESULT_CANCELED, Activity.RESULT_OK, resultIntent);
                        }
                    })
                    .setOnDismissDialogListener(onDismissDialogListener)
                    .setFirstButtonText(activity.getString(R.string.close))
                    .setSecondButtonText(activity.getString(R.string.restore))
                    .showDialog(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    /**
     * Does nothing when the activity does not implement DialogFragmentListener.
     */
    private void removeDialogFragment() {
        if (activity instanceof DialogFragmentListener) {
            ((DialogFragmentListener) activity).removeDialogFragment();
        }
    }
}
