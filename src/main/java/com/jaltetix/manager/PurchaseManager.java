/*
 * Connects the app's in-app billing to the backend. It sets up a shared IabHelper, queries the
 * store inventory and posts purchases, restores, renewals and cancellations to the JCSIP endpoints
 * as JSON sent with a text/plain body. Each setupPurchase call builds a new helper in
 * billingHelper, and the query, purchase, consume, product-detail and activity-result calls read
 * that field later, so a setup has to come first. restorePurchases sends the owned purchases for
 * restore, directly or after creating a guest account. checkAutoRenew compares owned subscriptions
 * with the server's list and reports renewals and cancellations. A response accepted by the
 * backend makes AccountLogin reload the subscription info.
 */
package com.jaltetix.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaltetix.R;
import com.jaltetix.data.inapppurchase.OrderData;
import com.jaltetix.data.inapppurchase.PurchaseStateEnum;
import com.jaltetix.data.inapppurchase.RegInAppPurchase;
import com.jaltetix.data.inapppurchase.RestorePurchase;
import com.jaltetix.data.magazinedata.subscriptiondata.JaltetixPurchaseItemModel;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.PurchaseErrorListener;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.mapper.OrderDataMapper;
import com.jaltetix.mapper.PurchaseMapper;
import com.jaltetix.models.jcsip.Subscription;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.billing.IabHelper;
import com.jaltetix.utils.billing.IabResult;
import com.jaltetix.utils.billing.InAppProductData;
import com.jaltetix.utils.billing.Inventory;
import com.jaltetix.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseManager {

    public static final int RC_REQUEST = 10001; // request code for the purchase flow



    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * this is the only instance handed out.
     */
    private static PurchaseManager purchaseManager;

    /**
     * Null until the first setupPurchase and replaced by each later call. billingHelperIsReady
     * guards some uses, but consume and extractInAppProductDataFromPurchase read it directly, so
     * they need a finished setup beforehand.
     */
    private IabHelper billingHelper;

    /**
     * SUBSCRIPTION_KEY is matched against a purchase's item type to pick subscription purchases.
     * PRODUCT_MAGAZINE_SET is the product type written into every renewal item model.
     */
    private static final String SUBSCRIPTION_KEY = "subs",
                                PRODUCT_MAGAZINE_SET = "magazineSet";


    public static PurchaseManager getInstance() {
        if (purchaseManager == null)
            purchaseManager = new PurchaseManager();

        return purchaseManager;
    }


    private PurchaseManager() {
        // prevent from instantiation
    }

    /**
     * Maps the store purchases to OrderData, posts them as a JSON array and, on an accepted
     * response, shows a toast and reloads subscription info. A rejected response has no effect and
     * is not logged, while a transport failure is only logged.
     */
    public void restorePurchase(List<Purchase> data, final Context context) {

        List<OrderData> orderData = OrderDataMapper.fromPurchasesGetRestoreData(data);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), new Gson().toJson(orderData));
        JCSIPApi.getJcsipEndpoints().restorePurchase(requestBody).enqueue(new Callback<RestorePurchase>() {
            @Override
            public void onResponse(Call<RestorePurchase> call, Response<RestorePurchase> response) {
                if (HttpValidator.validateNoContentResponse(response)) {
                    // The callback runs after the request returns, so the context passed in may be
                    // null by then; the toast is skipped in that case, but the reload still runs.
                    if (context != null) {
                        Toast.makeText(context, R.string.restore_success, Toast.LENGTH_SHORT).show();
                    }
                    AccountLogin.getInstance().loadSubscriptionInfo();
                }


            }

            @Override
            public void onFailure(Call<RestorePurchase> call, Throwable t) {
                LogUtils.e("#851861 Error performing restorePurchase(): " + t.getMessage());
            }
        });
    }


    /**
     * Renewals go to the same registration endpoint as new purchases, so the backend receives them
     * in the same RegInAppPurchase JSON format.
     */
    private void sendRenewRequest(List<RegInAppPurchase> data) {
        sendRegInAppPurchaseRequest(data);

    }

    /**
     * Wraps the single purchase in a one-element immutable list, so the request body is always a
     * JSON array, for example [ {...} ] and not a bare object.
     */
    public void sendRegInAppPurchaseRequest(RegInAppPurchase data) {
        List<RegInAppPurchase> list = Collections.singletonList(data);
        sendRegInAppPurchaseRequest(list);

    }

    /**
     * Logs the payload to Firebase before sending. On success it reloads subscription info, so the
     * app's subscription state only changes after the backend accepts the registration.
     */
    public void sendRegInAppPurchaseRequest(List<RegInAppPurchase> data) {
        FirebaseEventLoggerManager.logToFirebase("sendRegInAppPurchaseRequest()", "RegInAppPurchaseRequest: " + data.toString());

        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), gson.toJson(data));
        Call<Object> call = JCSIPApi.getJcsipEndpoints().registerInAppPurchases(requestBody);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                FirebaseEventLoggerManager.logToFirebase("sendRegInAppPurchaseRequest()", "response: " +response);

                if (HttpValidator.validateNoContentResponse(response)) {
                    LogUtils.i("Purchase data successfully sent.");
                    AccountLogin.getInstance().loadSubscriptionInfo();
                } else {
                    LogUtils.e("Purchase data failed to send!");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                LogUtils.e("Purchase data failed to send!");
                FirebaseEventLoggerManager.logToFirebase("sendRegInAppPurchaseRequest()", "error: " + t.getMessage());

            }
        });
    }


    /**
     * The body is a JSON array of server subscription ids, e.g. ["s1","s2"], gathered by the
     * auto-renew check from canceled or refunded store purchases.
     */
    private void sendCancelRequest(List<String> data) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), new Gson().toJson(data));
        Call<Object> call = JCSIPApi.getJcsipEndpoints().cancelSubscription(requestBody);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (HttpValidator.validateNoContentResponse(response)) {
                    LogUtils.i("Purchase cancel data successfully sent");
                    AccountLogin.getInstance().loadSubscriptionInfo();
                } else {
                    LogUtils.e("Purchase cancel data failed to send!");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                LogUtils.e("Purchase cancel data failed to send!");

            }
        });
    }


    /**
     * Runs a full billing setup and then an inventory query whose listener compares the store
     * purchases against the given server subscriptions.
     */
    public void checkAutoRenew(Context context,final List<Subscription> subscriptions) {


        setupPurchaseAndExecuteAsyncQuery(context, getAutoRenewCheckQuery(subscriptions));

    }

    /**
     * Builds a new helper and, once setup succeeds, starts the given inventory query. The query
     * listener is never called if setup fails, the helper is not ready or another async operation
     * is running, so callers get no callback in those cases.
     */
    public void setupPurchaseAndExecuteAsyncQuery(Context context, final IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener) {

        setupPurchase(context, new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                LogUtils.i("Iab: Setup finished.");
                if (!result.isSuccess()) {
                    LogUtils.e("Iab: Problem setting up in-app billing: " + result);
                    return;
                }

                try {

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    if (billingHelperIsReady()) {

                        LogUtils.i("Iab: Setup successful. Querying inventory.");
                        billingHelper.queryInventoryAsync(queryInventoryFinishedListener);
                    } else {

                        FirebaseEventLoggerManager.logToFirebase("setupPurchaseAndExecuteAsyncQuery", "Iab: Setup failed or other async query is in progress.");
                        LogUtils.i("Iab: Setup failed or other async query is in progress.");
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    LogUtils.d(e.getMessage());
                }

            }
        });
    }

    /**
     * Reads the license key from the string resource and throws IllegalArgumentException when it
     * is empty. It then replaces the shared helper, ties its debug logging to
     * LogUtils.IS_DEBUGGABLE and starts an asynchronous setup that reports to the given listener.
     */
    public void setupPurchase(final Context context, final IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener) {
        String base64EncodedPublicKey = context.getString(R.string.base64); // base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY
        if (TextUtils.isEmpty(base64EncodedPublicKey)) {
            throw new IllegalArgumentException("Provide valid base64 in R.string.base64 string resource");
        }
        billingHelper = new IabHelper(context, base64EncodedPublicKey);
        billingHelper.enableDebugLogging(LogUtils.IS_DEBUGGABLE);
        billingHelper.startSetup(onIabSetupFinishedListener);
    }

    /**
     * Returns a listener that captures the server subscriptions. Example: server entry productID
     * "p1" with isExpired 1 and a store "subs" purchase of sku "p1" in the successful state gives
     * a renewal. Server entry "p2" with isExpired 0 and a canceled or refunded "p2" purchase adds
     * p2's subscriptionID to the cancel list.
     */
    private IabHelper.QueryInventoryFinishedListener getAutoRenewCheckQuery(final List<Subscription> subscriptions) {
        return (IabResult result, Inventory inventory) -> {

            if (inventoryIsNotEmpty(result, inventory)) {

                Map<String, Subscription> subscriptionMap = extractSubscriptionMap(subscriptions);

                List<RegInAppPurchase> renewPurchases = new ArrayList<>();
                List<String> canceledIds = new ArrayList<>();

                // isExpired must be 1 for a renewal and 0 for a cancellation, so a purchase can
                // land in at most one list. SKUs missing from the map, and other isExpired values,
                // are skipped.
                for (Purchase purchase : inventory.getAllPurchases()) {
                    if (isPurchaseRenew(purchase, subscriptionMap)) {
                        renewPurchases.add(PurchaseMapper.fromPurchaseData(purchase, createPurchaseItemModel(purchase, subscriptionMap)));

                    } else if (isPurchaseCanceled(purchase, subscriptionMap)) {
                        // The map lookup cannot return null here, because isPurchaseCanceled
                        // already required a subscription for this SKU.
                        canceledIds.add(subscriptionMap.get(purchase.getSku()).subscriptionID);

                    }
                }
                // Each list becomes one batched request, and only when it has entries, so a query
                // with nothing to report sends nothing.
                if (CollectionUtils.isNotEmpty(renewPurchases)) {
                    sendRenewRequest(renewPurchases);
                }
                if (CollectionUtils.isNotEmpty(canceledIds)) {
                    sendCancelRequest(canceledIds);
                }
            }
        };
    }

    /**
     * Keys the subscriptions by productID so store SKUs can be looked up directly; with duplicate
     * productIDs the later entry wins.
     */
    private Map<String, Subscription> extractSubscriptionMap(List<Subscription> subscriptions) {
        Map<String, Subscription> map = new HashMap<>();
        for (Subscription subscription : subscriptions) {
            map.put(subscription.productID, subscription);
        }
        return map;
    }

    /**
     * The purchase state is compared with enum ordinals, so PurchaseStateEnum's declaration order
     * has to match the store's numeric purchase states.
     */
    private boolean isPurchaseRenew(Purchase purchase, Map<String, Subscription> subscriptionMap) {
        Subscription subscription = subscriptionMap.get(purchase.getSku());
        return SUBSCRIPTION_KEY.equals(purchase.getItemType())
                && subscription != null
                && isSubscriptionExpired(subscription)
                && purchase.getPurchaseState() == PurchaseStateEnum.PURCHASE_SUCCESSFULLY.ordinal();
    }

    private boolean isPurchaseCanceled(Purchase purchase, Map<String, Subscription> subscriptionMap) {
        Subscription subscription = subscriptionMap.get(purchase.getSku());
        return SUBSCRIPTION_KEY.equals(purchase.getItemType())
                && subscription != null
                && isSubscriptionNotExpired(subscription)
                && (purchase.getPurchaseState() == PurchaseStateEnum.CANCELED.ordinal() || purchase.getPurchaseState() == PurchaseStateEnum.REFUNDED.ordinal());
    }


    /**
     * isExpired is an int flag; a value other than 0 or 1 satisfies neither this check nor the
     * next one.
     */
    private boolean isSubscriptionExpired(Subscription subscription) {
        return subscription.isExpired == 1;
    }
    private boolean isSubscriptionNotExpired(Subscription subscription) {
        return subscription.isExpired == 0;
    }

    /**
     * A failed query or an empty purchase list makes the auto-renew listener do nothing.
     */
    private boolean inventoryIsNotEmpty(IabResult result, Inventory inventory) {
        return result.isSuccess() && CollectionUtils.isNotEmpty(inventory.getAllPurchases());
    }

    /**
     * Builds the renewal's item model from store product details. The price arrives in micro-units
     * and is divided by one million, e.g. "4990000" becomes 4.99. A null details map throws a
     * RuntimeException.
     */
    private JaltetixPurchaseItemModel createPurchaseItemModel(Purchase purchase, Map<String, Subscription> subscriptionMap) {

        Map<String, InAppProductData> productData = extractInAppProductDataFromPurchase(purchase);
        if (productData == null) {
            throw new RuntimeException("Wrong data: productDataMap is empty!");
        }
        InAppProductData itemProductData = productData.get(purchase.getSku());
        String currencyCode = itemProductData.getPriceCurrencyCode();
        double price = Double.parseDouble(itemProductData.getPriceAmountMicroUnit()) / 1000000;
        String setId = getItemId(subscriptionMap, purchase.getSku());
        return new JaltetixPurchaseItemModel(setId, PRODUCT_MAGAZINE_SET, price, currencyCode);
    }

    /**
     * Returns the server set id for the SKU and throws when the SKU is unknown. On the renewal
     * path the SKU was already confirmed present by isPurchaseRenew.
     */
    private String getItemId(Map<String, Subscription> subscriptionMap, String sku) {
        if (!subscriptionMap.containsKey(sku)) {
            throw new RuntimeException("Wrong data: setId is empty!");
        }
        return subscriptionMap.get(sku).setID;
    }


    /**
     * Asks the current helper for details of just this purchase's SKU, using the purchase's own
     * item type (e.g. "subs"), so the result is keyed by that SKU.
     */
    public Map<String, InAppProductData> extractInAppProductDataFromPurchase(Purchase purchase) {
        ArrayList<String> productSku = new ArrayList<>();
        productSku.add(purchase.getSku());
        return billingHelper.getProductDetailsList(productSku, purchase.getItemType());
    }


    /**
     * Sets up a fresh helper, then launches an "inapp" purchase flow under RC_REQUEST. The setup
     * result is not checked directly: readiness comes from isSetupDone, and not being ready or an
     * async conflict calls purchaseErrorListener instead.
     */
    public void buySingleIssue(final Activity activity, final String sku, final String payload, final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener, PurchaseErrorListener purchaseErrorListener) {
        FirebaseEventLoggerManager.logToFirebase("buySingleIssue()", "sku: " + sku);
        setupPurchase(activity, new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                try {
                    if (billingHelperIsReady()) {
                        // Clears the helper's async-operation flag before launching the flow, so
                        // an async marker left set does not block this launch.
                        billingHelper.flagEndAsync();
                        billingHelper.launchPurchaseFlow(activity, sku, "inapp", null, RC_REQUEST, purchaseFinishedListener, payload);
                        // The payload is stored only when launchPurchaseFlow returns without
                        // throwing.
                        SharedPreferenceUtils.putBillingPayload(payload);
                    } else {
                        LogUtils.e("Iab Error: billingHelper setup hasn't done or null");
                        purchaseErrorListener.onError();
                    }

                } catch (IabHelper.IabAsyncInProgressException e) {
                    LogUtils.e("Iab: " + e.getMessage());
                    purchaseErrorListener.onError();
                }
            }
        });
    }

    private boolean billingHelperIsReady() {
        return billingHelper != null && billingHelper.isSetupDone();
    }

    /**
     * Starts an asynchronous consume on the current helper; if another async operation is running,
     * the exception is only logged and the listener is not called.
     */
    public void consume(Purchase itemInfo, IabHelper.OnConsumeFinishedListener onConsumeFinishedListener)
            {
        try {
            billingHelper.consumeAsync(itemInfo, onConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e("Iab: " + e.getMessage());
        }
    }

    /**
     * Passes the activity result to the helper, which is how the listener given to buySingleIssue
     * receives the purchase outcome. If no helper is ready, the result is only logged and dropped.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        FirebaseEventLoggerManager.logToFirebase("handleActivityResult()", "Result: " + (data != null ? data.getExtras() : null));

        if (billingHelperIsReady()) {

            billingHelper.handleActivityResult(requestCode, resultCode, data);

        } else {
            FirebaseEventLoggerManager.logToFirebase("handleActivityResult()", "billingHelper is not ready!");
        }
    }

    /**
     * Queries the store inventory and sends the owned purchases for restore. An existing user
     * restores directly. When no guest data is stored, a guest account is created first. Otherwise
     * the guest-user flag is set before restoring. With no purchases, a failure toast is shown.
     */
    public  void restorePurchases(final Context context) {
        FirebaseEventLoggerManager.logToFirebase("restorePurchases()", " Starting");


        setupPurchaseAndExecuteAsyncQuery(context, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                LogUtils.i("Iab: Query inventory finished.");

                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) return;

                // Is it a failure?
                if (result.isFailure()) {
                    LogUtils.e("Iab: Failed to query inventory: " + result);
                    return;
                }

                LogUtils.i("Iab: Query inventory was successful.");

                // When offline, nothing is sent and the first-launch flag is set back to true,
                // leaving the restore for a later run.
                if(!NetworkUtils.isConnected()) {
                    SharedPreferenceUtils.putIsFirstTimeLaunched(true);
                    LogUtils.e("#841788: Unable to restore purchases on application first start - no internet connection");
                    return;
                }

                List<Purchase> purchasesData = inventory.getAllPurchases();

                FirebaseEventLoggerManager.logToFirebase("restorePurchases()", " Restore data:"  + purchasesData);

                if (purchasesData != null && !purchasesData.isEmpty()) {
                    if (SharedPreferenceUtils.isExitsUser()) {
                        restorePurchase(purchasesData, context);
                    } else if (!SharedPreferenceUtils.isExistsGuestUserData()){
                        createGuestAccount(purchasesData, context);
                    }else {
                        SharedPreferenceUtils.putExistsGuestUser(true);
                        restorePurchase(purchasesData, context);
                    }
                } else {
                    Toast.makeText(context, R.string.restore_failure, Toast.LENGTH_SHORT).show();
                    LogUtils.i("#841780: User tried restoring purchases, but owns no SKU.");
                }
            }
        });
    }

    /**
     * The restore runs only if GuestManager reports success; on failure nothing else happens and
     * the user gets no toast.
     */
    private void createGuestAccount(final List<Purchase> purchasesData, final Context context) {
        GuestManager.getInstance().createGuestAccount(result -> {
            if (result) {
                restorePurchase(purchasesData, context);
            }
        });
    }

}
