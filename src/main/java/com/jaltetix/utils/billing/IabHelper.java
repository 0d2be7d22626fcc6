/*
 * Wraps the store's billing service for setup, purchases, inventory, consumption and product
 * details. startSetup must succeed first: the operations that need it throw IllegalStateException
 * from checkSetupDone, while getProductDetailsList returns null. Purchase, inventory and consume
 * share one async slot taken by flagStartAsync and freed by flagEndAsync, so starting a second one
 * before the first ends throws IabAsyncInProgressException. Work and listener calls are posted to
 * a main-looper Handler, and purchases reported by the buy flow or the owned-items query reach a
 * listener or an Inventory only after verifyPurchase accepts them.
 */
package com.jaltetix.utils.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app billing helper (billing v3) over the store's billing service. Every purchase the store
 * reports is checked against the app's public key (base64, X.509); one that does not verify is
 * not treated as bought. Asynchronous answers arrive on the main thread.
 */
public class IabHelper {

    // Billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    // IAB Helper error codes
    public static final int IABHELPER_ERROR_BASE = -1000;
    /**
     * The helper's own error codes lie at or below IABHELPER_ERROR_BASE and the store's codes are
     * non-negative, so getResponseDesc can tell the two ranges apart.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    // Keys of the service's answers
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    /**
     * Passed as the API version to every call on the service.
     */
    private static final int API_VERSION = 3;
    private static final String TAG = "IabHelper";

    /**
     * The application context is kept so that a helper outliving a screen holds no activity.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners waiting for setup: startSetup adds to it while setup is pending, and
     * onServiceConnected empties it when it reports.
     */
    private final List<OnIabSetupFinishedListener> mSetupListeners = new ArrayList<>();

    private boolean mDebugLog = false;
    /**
     * True from startSetup until setup fails; it keeps a second startSetup from binding again.
     */
    private boolean mSetupStarted = false;
    /**
     * Set only once in-app billing is supported; every check that needs setup reads it.
     */
    private boolean mSetupDone = false;
    private boolean mSubscriptionsSupported = false;
    /**
     * Together with mAsyncOperation, marks the single operation in flight; the name only feeds the
     * exception and log text.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    private InAppBillingService mService;

    // The purchase flow waiting for its activity result
    private int mRequestCode;
    /**
     * Non-null only while a purchase flow waits for its result; handleActivityResult clears it, so
     * a repeated result for the same request code is refused.
     */
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        Context appContext = ctx.getApplicationContext();
        mContext = appContext != null ? appContext : ctx;
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Connects to the billing service. The listener is told when setup finishes; calls made while
     * setup is pending wait for the same answer, calls after it get it at once (posted).
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mSetupDone) {
            if (listener != null) {
                // After a successful setup the listener is still answered through the handler, not
                // inside this call.
                mHandler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
            }
            return;
        }
        if (listener != null) {
            mSetupListeners.add(listener);
        }
        // A second call while setup is pending only queues its listener; the service is bound
        // once.
        if (mSetupStarted) {
            return;
        }
        mSetupStarted = true;
        logDebug("Starting in-app billing setup.");
        mHandler.post(this::onServiceConnected);
    }

    private void onServiceConnected() {
        mService = InAppBillingService.bind(mContext);
        String packageName = mContext.getPackageName();
        IabResult result;
        int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
        // On failure mSetupStarted is reset so a later startSetup tries again, and mSetupDone
        // stays false.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            mSubscriptionsSupported = false;
            mSetupStarted = false;
            result = new IabResult(response, "Error checking for billing v3 support.");
        } else {
            // Subscription support is asked only after in-app support passes; otherwise it stays
            // false.
            mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
            mSetupDone = true;
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        }
        logDebug("Setup finished: " + result);
        // The list is copied and cleared before the calls, so a listener that calls startSetup
        // again does not change the list being looped over.
        List<OnIabSetupFinishedListener> listeners = new ArrayList<>(mSetupListeners);
        mSetupListeners.clear();
        for (OnIabSetupFinishedListener listener : listeners) {
            listener.onIabSetupFinished(result);
        }
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    /**
     * Starts the store's purchase flow. The store's buy screen answers with an activity result,
     * which goes (on the main thread) to handleActivityResult with the given request code.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");

        // Subscriptions that are not supported end at once: the slot is freed and the listener
        // gets -1009 without any buy intent.
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            flagEndAsync();
            notifyPurchase(listener, new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }

        logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
        Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
        int response = getResponseCodeFromBundle(buyIntentBundle);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            logError("Unable to buy item, Error response: " + getResponseDesc(response));
            flagEndAsync();
            notifyPurchase(listener, new IabResult(response, "Unable to buy item"), null);
            return;
        }
        Intent buyIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
        // Request code, listener and item type are stored before the buy screen shows, so
        // handleActivityResult can match the answer to this flow.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mPurchasingItemType = itemType;
        final Instrumentation.ActivityResult answer = mService.showBuyScreen(buyIntent);
        // The async slot stays taken until this posted result reaches handleActivityResult.
        mHandler.post(() -> handleActivityResult(requestCode, answer.getResultCode(), answer.getResultData()));
    }

    /**
     * Handles the activity result of the purchase flow. Returns false when the result is not the
     * one this helper is waiting for.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false and changes nothing for a foreign request code, no setup or no waiting
        // flow, e.g. a second result with the same code after the first cleared
        // mPurchasingItemType.
        if (requestCode != mRequestCode || !mSetupDone || mPurchasingItemType == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        String itemType = mPurchasingItemType;
        // State is cleared and the slot freed before any listener call, so the listener may start
        // a new operation.
        mPurchaseListener = null;
        mPurchasingItemType = null;
        flagEndAsync();

        if (data == null) {
            logError("Null data in IAB activity result.");
            notifyPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }

        // An intent without extras counts as response OK here, as getResponseCodeFromIntent does.
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Only RESULT_OK with response OK goes on to parse and verify; RESULT_OK with another code
        // passes that code on, a cancel always gives -1005, and any other result code gives -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                logError("BUG: either purchaseData or dataSignature is null.");
                notifyPurchase(listener, new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Parsing comes before verification so the failure message can name the sku.
                purchase = new Purchase(itemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                logError("Failed to parse purchase data.");
                notifyPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // A purchase that does not verify against the app's key is not bought.
            if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                logError("Purchase signature verification FAILED for sku " + purchase.getSku());
                notifyPurchase(listener, new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), null);
                return true;
            }
            logDebug("Purchase signature successfully verified.");
            notifyPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            notifyPurchase(listener, new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            logDebug("Purchase canceled - Response: " + getResponseDesc(responseCode));
            notifyPurchase(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            logError("Purchase failed. Result code: " + resultCode + ". Response: " + getResponseDesc(responseCode));
            notifyPurchase(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    private void notifyPurchase(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    /**
     * Asks the store for the user's purchases (in-app items, and subscriptions where supported).
     * The listener gets the inventory on the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Both queries run in one posted task; subscriptions are asked only when the in-app query
        // succeeded and subscriptions are supported.
        mHandler.post(() -> {
            Inventory inv = new Inventory();
            IabResult result = queryPurchases(inv, ITEM_TYPE_INAPP);
            if (result.isSuccess() && mSubscriptionsSupported) {
                result = queryPurchases(inv, ITEM_TYPE_SUBS);
            }
            flagEndAsync();
            if (listener != null) {
                // The listener gets the inventory only on success, null otherwise, even when some
                // purchases were already added.
                listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
            }
        });
    }

    private IabResult queryPurchases(Inventory inv, String itemType) {
        logDebug("Querying owned items, item type: " + itemType);
        Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, null);
        int response = getResponseCodeFromBundle(ownedItems);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (querying owned items).");
        }
        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
        // All three lists must be present, or the whole answer is refused with -1002.
        if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST) || purchaseDataList == null || signatureList == null) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
        }
        boolean verificationFailed = false;
        for (int i = 0; i < purchaseDataList.size(); ++i) {
            String purchaseData = purchaseDataList.get(i);
            // A signature list shorter than the data list gives a null signature, which fails
            // verification.
            String signature = i < signatureList.size() ? signatureList.get(i) : null;
            if (verifyPurchase(mSignatureBase64, purchaseData, signature)) {
                try {
                    inv.addPurchase(new Purchase(itemType, purchaseData, signature));
                } catch (JSONException e) {
                    // A parse error stops the loop and returns at once, leaving the purchases
                    // added before it in inv.
                    return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
            } else {
                logWarn("Purchase signature verification **FAILED**. Not adding item.");
                // An unverified purchase is skipped but the loop goes on; e.g. three purchases
                // with one bad gives two in inv, result -1003, and the listener gets a null
                // inventory.
                verificationFailed = true;
            }
        }
        if (verificationFailed) {
            return new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (querying owned items).");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Consumes a bought in-app item so it can be bought again. The listener gets the outcome on
     * the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        mHandler.post(() -> {
            IabResult result = consume(purchase);
            flagEndAsync();
            if (listener != null) {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    private IabResult consume(Purchase itemInfo) {
        // A null purchase, a non-inapp type or a missing token is refused without calling the
        // service.
        if (itemInfo == null) {
            return new IabResult(IABHELPER_INVALID_CONSUMPTION, "No purchase to consume.");
        }
        if (!ITEM_TYPE_INAPP.equals(itemInfo.getItemType())) {
            return new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + itemInfo.getItemType() + "' can't be consumed.");
        }
        String token = itemInfo.getToken();
        if (TextUtils.isEmpty(token)) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + itemInfo.getSku());
        }
        int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error consuming sku " + itemInfo.getSku());
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + itemInfo.getSku());
    }

    /**
     * Product details the store has for the given ids, keyed by product id; null when the store
     * can't be asked or gives a bad answer.
     */
    public Map<String, InAppProductData> getProductDetailsList(ArrayList<String> productIds, String itemType) {
        // Unlike the other operations, this one returns null instead of throwing when setup is not
        // done.
        if (!mSetupDone || productIds == null) {
            return null;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, productIds);
        Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, querySkus);
        ArrayList<String> detailsList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        if (getResponseCodeFromBundle(skuDetails) != BILLING_RESPONSE_RESULT_OK || detailsList == null) {
            logError("getSkuDetails() failed: " + getResponseDesc(getResponseCodeFromBundle(skuDetails)));
            return null;
        }
        Map<String, InAppProductData> map = new LinkedHashMap<>();
        for (String json : detailsList) {
            try {
                InAppProductData data = new InAppProductData(json);
                // The LinkedHashMap keeps the store's order; a repeated product id keeps the last
                // entry, and unparsable entries are skipped.
                map.put(data.getProductID(), data);
            } catch (JSONException e) {
                logError("Failed to parse product details: " + json);
            }
        }
        return map;
    }

    public InAppProductData getSingleInAppDataByProductID(String productId, String itemType) {
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(productId);
        Map<String, InAppProductData> map = getProductDetailsList(productIds, itemType);
        // Null both when the query fails and when the store has no details for this id.
        return map == null ? null : map.get(productId);
    }

    /**
     * Public so a caller can free the slot itself; it frees it whatever is in flight.
     */
    public void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // Only one operation at a time: a second start throws while the first has not called
        // flagEndAsync.
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Checks the store's signature of the purchase data against the base64 X.509 public key. A
     * missing part, a key that can't be decoded or a signature that doesn't match all mean the
     * purchase is not verified.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // A missing or empty key, data or signature fails at once, without touching the crypto
        // classes.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // The key is base64 X.509 RSA and the signature is SHA1withRSA over the data bytes in
            // the platform default charset; bad base64 throws IllegalArgumentException, caught
            // below as RuntimeException.
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            return sig.verify(signatureBytes);
        } catch (GeneralSecurityException | RuntimeException e) {
            Log.w(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }

    private int getResponseCodeFromBundle(Bundle b) {
        Object o = b.get(RESPONSE_CODE);
        if (o == null) {
            // A bundle without a response code counts as OK.
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            // Some answers carry the code as a Long; it is narrowed to int.
            return (int) ((Long) o).longValue();
        }
        // Any other type counts as a bad response, -1002.
        return IABHELPER_BAD_RESPONSE;
    }

    private int getResponseCodeFromIntent(Intent i) {
        Bundle extras = i.getExtras();
        return extras == null ? BILLING_RESPONSE_RESULT_OK : getResponseCodeFromBundle(extras);
    }

    public static String getResponseDesc(int code) {
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabHelperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        if (code <= IABHELPER_ERROR_BASE) {
            // E.g. -1003 gives index -1000 - (-1003) = 3, i.e. "-1003:Purchase signature
            // verification failed"; an index past the table falls back to the unknown helper error
            // text.
            int index = IABHELPER_ERROR_BASE - code;
            return index >= 0 && index < iabHelperMsgs.length ? iabHelperMsgs[index] : code + ":Unknown IAB Helper Error";
        }
        // Store codes index the first table directly, e.g. 7 gives "7:Item Already Owned" and 9
        // gives "9:Unknown".
        return code >= 0 && code < iabMsgs.length ? iabMsgs[code] : code + ":Unknown";
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }

    private void logWarn(String msg) {
        Log.w(TAG, "In-app billing warning: " + msg);
    }

    private void logError(String msg) {
        Log.e(TAG, "In-app billing error: " + msg);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Thrown by flagStartAsync when another async operation still holds the slot.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
