/*
 * Shows the purchase options for one magazine, which can be subscription packages, a single issue,
 * or both, and runs the billing flow for the option the user picks. onCreate reads the magazine,
 * price, direction code and packages from the arguments. It builds the SubscriptionItem list from
 * the magazine's subscription status, and once billing setup is done it swaps the fallback prices
 * for store prices and refreshes the adapter. Tapping purchase either starts a buy through the
 * inherited billing helper or, when no user is stored, flips to a login page that retries the
 * purchase afterwards. A successful purchase records the bought ids, registers the purchase with
 * the server and lets the host activity navigate, based on where the screen was opened from.
 */
package com.jaltetix.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.adapter.BuyMagazineAdapter;
import com.jaltetix.customview.DividerItemDecoration;
import com.jaltetix.data.inapppurchase.RegInAppPurchase;
import com.jaltetix.data.inapppurchase.SubscriptionItem;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineSubscriptionStatusEnum;
import com.jaltetix.data.magazinedata.MagazineViewerActivityDto;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.BillingDialogFragment;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.settings.DialogManagerFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.interfaces.OnSubscriptionListener;
import com.jaltetix.manager.FirebaseEventLoggerManager;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.manager.PurchaseManager;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.mapper.PurchaseMapper;
import com.jaltetix.utils.AppUtils;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.billing.InAppProductData;
import com.jaltetix.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Builds on the billing helper and the buy, consume and already-owned callbacks of its superclass,
 * and acts as the listener for the restore dialog it shows.
 */
public class BuyMagazineFragment extends BillingDialogFragment.SimpleBillingDialogFragment
    implements MessageDialogFragment.OnPromptDialogListener {

  /**
   * When the app id resource equals this value, every successful purchase is consumed and
   * subscriptions are bought as one-time inapp items instead of subs.
   */
  private static final String CUSTOM_APP_ID = "1";
  /**
   * Request code passed to every buy call; onActivityResult lets the billing helper claim results
   * that carry it.
   */
  private static final int RC_REQUEST = 10001;
  public static final String KEY_MAGAZINE = "key_magazine";
  public static final String KEY_IN_APP_PRICE = "key_in_app_price";
  public static final String KEY_DIRECTION_FROM = "key_direction_from";
  /**
   * Extra key and value put into the activity result when the user chooses restore after the store
   * reports the item as already owned.
   */
  public static final String KEY_ITEM_ALREADY_OWNED = "item_already_owned";
  public static final int KEY_ITEM_ALREADY_OWNED_VALUE = 101;
  public static final String TAG = BuyMagazineFragment.class.getCanonicalName();
  public static final String BUNDLE_SELECTED_POSITION = "bundle_selected_position";
  public static final String PAID_PRODUCT_TYPE = "product_type";
  public static final String PRODUCT_MAGAZINE = "magazine";
  public static final String PRODUCT_MAGAZINE_SET = "magazineSet";

  @BindView(R.id.header_label_price)
  View priceLabel;

  @BindView(R.id.rv_subscription)
  RecyclerView recyclerView;

  @BindView(R.id.tv_subscriptions_footer)
  TextView subscriptionsFooterTextView;

  private Unbinder mUnbinder;
  private String mAppId;
  private BuyMagazineAdapter mAdapter;
  private String mCurrencyText;
  /**
   * The same list object is handed to the adapter in onCreate; the add methods and the broadcast
   * receiver change it in place and never replace it.
   */
  private List<SubscriptionItem> subscriptionItems = new ArrayList<>();
  private double mInAppPrice = 0;
  private Magazine mSelectedMagazine;
  /**
   * Set only by buySingleIssue and buySubscription; onPurchaseSuccess reads it to choose between
   * the magazine id and the set id.
   */
  private String selectedProductType;
  private String selectedProductMagazineId;
  private String selectedProductSetId;
  private String selectedLayoutType;
  private int mLatestIssueState;
  private int mSubRequestCount;
  /**
   * Direction code taken from the caller's requestCode argument; navigateToMagazineViewer acts
   * only on 1 or 2.
   */
  private int mDirectionFrom;
  private JAppSettings mJAppSettings;
  private MagazineSubscriptionStatusEnum mSubscriptionStatus;
  private List<SubscriptionPackage> iapSubscriptionPackages;
  private View view;

  /**
   * Listens for the local "filter_update_id_set" broadcast, but only between onStart and onStop.
   * On each one it clears the list and rebuilds it from the stored status, then closes the
   * activity when the adapter has no rows left.
   */
  private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      subscriptionItems.clear();
      addProducts();
      if (mAdapter.getItemCount() == 0) {
        getActivity().finish();
      }
    }
  };

  /**
   * The requestCode argument is stored as the direction code, not as a billing request code, and
   * the packages travel under a literal key that onCreate reads back.
   */
  public static BuyMagazineFragment newFragment(Magazine magazine, double inAppPrice,
                                                     int requestCode, ArrayList<SubscriptionPackage> iapSubscriptionPackages) {
    BuyMagazineFragment fragment = new BuyMagazineFragment();
    Bundle args = new Bundle();
    args.putParcelable(KEY_MAGAZINE, magazine);
    args.putDouble(KEY_IN_APP_PRICE, inAppPrice);
    args.putInt(KEY_DIRECTION_FROM, requestCode);
    args.putParcelableArrayList("MAGAZINE_IAP_SUBSCRIPTION_PACKAGES", iapSubscriptionPackages);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the item list, the ids and selectedProductType across configuration changes, so a
    // purchase result that arrives after a rotation still finds them.
    setRetainInstance(true);
    mJAppSettings =  JaltetixApplication.getAppComponent().getJAppSettings();
    // Setup starts before any product is added; the add methods check isSetupDone and move store
    // lookups into a setup callback while setup is still running.
    startSetup();
    Bundle arguments = getArguments();
    mSelectedMagazine = arguments.getParcelable(KEY_MAGAZINE);
    if (mSelectedMagazine != null) {
      selectedProductMagazineId = mSelectedMagazine.getId();
      selectedProductSetId = mSelectedMagazine.getSetID();
      mSubscriptionStatus = mSelectedMagazine.getSubscriptionStatusEnum();
      selectedLayoutType = mSelectedMagazine.getLayoutType();
      mLatestIssueState = mSelectedMagazine.getLatestIssueState();
    }
    mInAppPrice = arguments.getDouble(KEY_IN_APP_PRICE);
    mDirectionFrom = arguments.getInt(KEY_DIRECTION_FROM);
    iapSubscriptionPackages = arguments.getParcelableArrayList("MAGAZINE_IAP_SUBSCRIPTION_PACKAGES");
    mAppId = getString(R.string.app_id);
    mCurrencyText = getString(R.string.currency);
    // Fills the list with fallback prices from the arguments; store prices replace them later, in
    // the setup callbacks or direct lookups.
    addProducts();
    // Whatever offset the adapter reports becomes the x position of the price header label.
    mAdapter = new BuyMagazineAdapter(subscriptionItems, offset -> priceLabel.setX(offset));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.subscriptions_layout, container, false);
    mUnbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter("filter_update_id_set"));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupToolbar();
    // 1 = vertical orientation
    recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.shape_divider));
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(mAdapter);
    updateFooterMessage();
    // Re-attaches this fragment as the listener of a restore dialog that may already be showing
    // under this class's canonical name, the same tag the dialog is given when shown.
    MessageDialogFragment.refreshMessageDialogFragmentListener(getActivity(), this, this.getClass().getCanonicalName());
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putInt(BUNDLE_SELECTED_POSITION, mAdapter.getSelectedItemPosition());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStop() {
    super.onStop();
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
  }

  @Override
  public void onDestroyView() {
    mUnbinder.unbind();
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  private void setupToolbar() {
    Toolbar toolbar = view.findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close));
    toolbar.setNavigationOnClickListener(view -> getActivity().finish());
  }

  /**
   * PAID and DISABLED share one text and FULL_ACCESS gets its own, while other statuses add
   * nothing. The auto-renewal sentence is appended only when AppUtils.isCustomApp accepts the app
   * id, so the footer can end up empty.
   */
  private void updateFooterMessage() {
    StringBuilder footerSb = new StringBuilder();
    switch (mSubscriptionStatus) {
      case SUBSCRIPTION_STATUS_PAID:
      case SUBSCRIPTION_STATUS_DISABLED:
        footerSb.append(getString(R.string.subscriptions_description_latest));
        footerSb.append(getString(R.string.subscriptions_description_charge_google));
        break;
      case SUBSCRIPTION_STATUS_PAID_FULL_ACCESS:
        footerSb.append(getString(R.string.subscriptions_description_full_access));
        footerSb.append(getString(R.string.subscriptions_description_charge_google));
        break;
      default:
        break;
    }
    if (AppUtils.isCustomApp(mAppId)) {
      footerSb.append(getString(R.string.subscriptions_description_auto_renewable));
    }
    subscriptionsFooterTextView.setText(footerSb);
  }

  @OnClick(R.id.btn_purchase)
  public void onButtonClicked(View v) {
    // Only btn_purchase is bound to this handler, so the else branch only logs.
    if (v.getId() == R.id.btn_purchase) {
      subscribeProduct();
    } else {
      LogUtils.e("Unknown button clicked");
    }
  }

  @Override
  protected void onPurchaseSuccess(Purchase purchase) {
    LogUtils.d("onPurchaseSuccess(), Purchase: " + purchase);
    FirebaseEventLoggerManager.logToFirebase("onPurchaseSuccess()", "Purchase: " + purchase);
    if (mAppId.equals(CUSTOM_APP_ID)) {
      consume(purchase);
    }
    String productId;
    if (selectedProductType.equals(PRODUCT_MAGAZINE_SET)) {
      productId = selectedProductSetId;
    } else {
      productId = selectedProductMagazineId;
    }
    MagazineResInfo.getInstance().addBoughtIds(selectedProductMagazineId);
    if (selectedProductType.equals(PRODUCT_MAGAZINE_SET)) {
      MagazineResInfo.getInstance().addSubscriptionSetId(selectedProductSetId);
    }
    FirebaseEventLoggerManager.logToFirebase("onPurchaseSuccess()", "itemId: " + productId + " BoughtIds: " + MagazineResInfo.getInstance().getBoughtIds()
        + " SubscriptionIds: " + MagazineResInfo.getInstance().getSubscriptionIds());
    confirmPurchase(purchase, productId);
    navigateToMagazineViewer();
  }

  /**
   * Looks up store details for the purchased SKU alone, using the purchase's own item type, and
   * maps them together with the chosen product id and product type into the registration request.
   */
  protected void confirmPurchase(Purchase purchase, String productId) {
    ArrayList<String> productIds = new ArrayList<>();
    productIds.add(purchase.getSku());
    Map<String, InAppProductData> productDataMap = mBillingHelper.getProductDetailsList(productIds, purchase.getItemType());
    FirebaseEventLoggerManager.logToFirebase("confirmPurchase()", "productDataMap: " + productDataMap);
    RegInAppPurchase regPurchase = PurchaseMapper.createRegInAppPurchaseRequest(productDataMap, purchase,
        productId, selectedProductType);
    PurchaseManager.getInstance().sendRegInAppPurchaseRequest(regPurchase);
  }

  @Override
  protected void onItemAlreadyOwned() {
    super.onItemAlreadyOwned();
    showRestoreIssueDialog();
  }

  /**
   * Skipped when the fragment has no activity; the restore button reaches onDialogApproved through
   * the listener set here.
   */
  private void showRestoreIssueDialog() {
    if (getActivity() != null) {
      // dialog type 2: two buttons
      new MessageDialogFragment().setDialogType(2).
          setTitle(getResources().getString(R.string.caution)).setDescription(getResources().getString(R.string.restore_confirmation_message)).
          setUniqueTag(this.getClass().getCanonicalName()).setOnPromptDialogListener(this).
          setFirstButtonText(getResources().getString(R.string.close)).
          setSecondButtonText(getResources().getString(R.string.restore)).
          showDialog(getActivity().getSupportFragmentManager());
    }
  }

  @Override
  public void onDialogApproved() {
    // Returns RESULT_OK with the already-owned extra set to 101, then closes the activity.
    Intent intent = new Intent();
    intent.putExtra(KEY_ITEM_ALREADY_OWNED, KEY_ITEM_ALREADY_OWNED_VALUE);
    getActivity().setResult(Activity.RESULT_OK, intent);
    getActivity().finish();
  }

  @Override
  protected void onConsumeFinished(Purchase purchase, boolean success) {
    // Only logs the outcome; a failed consume changes no state here.
    if (success) {
      LogUtils.i("Purchase with SKU " + purchase.getSku() + " successfully consumed.");
    } else {
      LogUtils.e("Error consuming purchase with SKU " + purchase.getSku());
    }
  }

  /**
   * Adds the single-issue row only when an activity is attached and MagazineUtils.isIssuePayable
   * allows it. The row first shows the currency text followed by the server price, such as 2.49.
   * setupSingleIssueDetails swaps in the store's formatted price when the store knows the SKU.
   */
  private void addSingleIssueProduct() {
    LogUtils.d(String.format("addSingleIssueProduct(): selectedMagazine: %s, boughtIds: %s", mSelectedMagazine,
        MagazineResInfo.getInstance().getBoughtIds()));
    if (getActivity() != null && MagazineUtils.isIssuePayable(mSelectedMagazine)) {
      LogUtils.d(String.format("addSingleIssueProduct(): selectedMagazine: %s is payable.", mSelectedMagazine));

      SubscriptionItem subscriptionItem = new SubscriptionItem();
      // Ids are the price rounded up to a whole unit: 2.49 and 3.00 both give "3", so the SKU
      // becomes com.jaltetix.jaltetix.single.3 and both prices share it.
      String id = Integer.toString((int) Math.ceil(mSelectedMagazine.getInAppPrice()));
      String productId;
      // When the app id is not a custom one, the SKU comes from the rounded price; otherwise the
      // server supplies the product id, which may be empty.
      if (AppUtils.isNotCustomApp(mAppId)) {
        productId = "com.jaltetix.jaltetix.single." + id;
      } else {
        productId = mSelectedMagazine.getIapProductId();
      }
      if (!TextUtils.isEmpty(productId)) {
        subscriptionItem.setPriceWithSymbol(getString(R.string.currency) + mSelectedMagazine.getInAppPrice());
        if (!mBillingHelper.isSetupDone()) {
          String finalProductId = productId;
          mBillingHelper.startSetup(result -> setupSingleIssueDetails(finalProductId, subscriptionItem));
        } else {
          setupSingleIssueDetails(productId, subscriptionItem);
        }
        // The row joins the list at once, even if its store price will only arrive later through
        // the setup callback.
        subscriptionItem.setProductId(productId);
        subscriptionItem.setSingleIssueName(getResources().getString(R.string.single_issue));
        subscriptionItem.setSingleIssue(true);
        subscriptionItems.add(subscriptionItem);
      } else {
        LogUtils.e("ProductID got NULL from server");
      }
    }
  }

  private void setupSingleIssueDetails(String productId, SubscriptionItem subscriptionItem) {
    // Always queries the store as an "inapp" item whatever the app id; a null result keeps the
    // fallback price.
    InAppProductData productData = mBillingHelper.getSingleInAppDataByProductID(productId, "inapp");
    if (productData != null) {
      subscriptionItem.setPriceWithSymbol(productData.getPrice());
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * PAID adds the packages and then the single issue, so the single issue is the last row.
   * DISABLED adds only the single issue, FULL_ACCESS adds only the packages, and any other status
   * leaves the list empty.
   */
  private void addProducts() {
    LogUtils.d(String.format("addSubscriptionProducts(): selectedMagazine: %s, subscriptionSetIds: %s", mSelectedMagazine,
        MagazineResInfo.getInstance().getSubscriptionIds()));
    switch (mSubscriptionStatus) {
      case SUBSCRIPTION_STATUS_PAID:
        addSubscriptionProducts();
        addSingleIssueProduct();
        break;
      case SUBSCRIPTION_STATUS_DISABLED:
        addSingleIssueProduct();
        break;
      case SUBSCRIPTION_STATUS_PAID_FULL_ACCESS:
        addSubscriptionProducts();
        break;
      default:
        break;
    }
  }

  /**
   * With no packages in the arguments, nothing is added and no billing lookup runs.
   */
  private void addSubscriptionProducts() {
    LogUtils.d("addSubscriptionProducts()");
    List<String> productIds;
    if (iapSubscriptionPackages != null) {
      productIds = setupSubscriptionsViewItemsList(iapSubscriptionPackages);
      processBilling(productIds);
    }
  }

  /**
   * Returns the non-empty product ids in package order. Two packages priced 4.50 and 4.99 both map
   * to subscription.5 in the non-custom case, so the id appears twice and both rows receive the
   * same store price.
   */
  private List<String> setupSubscriptionsViewItemsList(List<SubscriptionPackage> iapSubscriptionPackages) {
    List<String> productIds = new ArrayList<>();
    for (SubscriptionPackage subscriptionPackage : iapSubscriptionPackages) {
      SubscriptionItem subscriptionItem = new SubscriptionItem();
      String productId;
      // Same rounding as single issues: a 4.99 package maps to com.jaltetix.jaltetix.subscription.5.
      // Packages with an empty product id are logged and skipped, so they never appear in the
      // list.
      String id = Integer.toString((int) Math.ceil(subscriptionPackage.getSubscriptionPrice()));
      if (AppUtils.isNotCustomApp(mAppId)) {
        productId = "com.jaltetix.jaltetix.subscription." + id;
      } else {
        productId = subscriptionPackage.getProductId();
      }
      if (!TextUtils.isEmpty(productId)) {
        productIds.add(productId);
        subscriptionItem.setProductId(productId);
        subscriptionItem.setNameFromCycle(getResources(), subscriptionPackage.getCycle());
        subscriptionItem.setIapSubscriptionPackageId(subscriptionPackage.getId());
        subscriptionItem.setPriceWithSymbol(mCurrencyText + subscriptionPackage.getSubscriptionPrice());
        subscriptionItem.setSingleIssue(false);
        subscriptionItems.add(subscriptionItem);
      } else {
        LogUtils.e("ProductID got NULL from server");
      }
    }
    return productIds;
  }

  /**
   * Store details are fetched right away when setup is done; otherwise they are fetched in the
   * setup completion callback.
   */
  private void processBilling(List<String> productIds) {
    if (!mBillingHelper.isSetupDone()) {
      mBillingHelper.startSetup(result -> setupSubscriptionDetails(productIds));
    } else {
      setupSubscriptionDetails(productIds);
    }
  }

  /**
   * Matches every row in the list, including a single-issue row, against the returned details by
   * product id and stops at the first match; rows with no match keep their fallback price. An
   * empty or null map only logs, and the adapter is not notified.
   */
  private void setupSubscriptionDetails(List<String> productIds){
    Map<String, InAppProductData> productDetailsMap = mBillingHelper.getProductDetailsList((ArrayList)productIds, getItemTypeByAppId());
    if (productDetailsMap != null && !productDetailsMap.isEmpty()) {
      Collection<InAppProductData> productDataCollection = productDetailsMap.values();
      for (SubscriptionItem subscriptionItem : subscriptionItems) {
        String productId = subscriptionItem.getProductId();
        for (InAppProductData productData : productDataCollection) {
          if (productId.equals(productData.getProductID())) {
            subscriptionItem.setPriceWithSymbol(productData.getPrice());
            break;
          }
        }
      }
      mAdapter.notifyDataSetChanged();
    } else {
      String errorMsg = "Play store returned no items matching specified productIDs. Finishing activity: " + Arrays.toString(productIds.toArray());
      LogUtils.e(errorMsg);
    }
  }

  /**
   * Non-custom app ids are queried and bought as one-time "inapp" items, custom ones as "subs".
   */
  public String getItemTypeByAppId() {
    return AppUtils.isNotCustomApp(mAppId) ? "inapp" : "subs";
  }

  /**
   * Needs a stored user. When there is none, or the adapter is null, the login page is shown, and
   * completePurchaseAction calls this method again after login. With no row selected the activity
   * closes without a purchase.
   */
  private void subscribeProduct() {
    boolean isUserExist = SharedPreferenceUtils.isExitsUser();
    if(isUserExist) {
      if (mAdapter != null) {
        SubscriptionItem selectedItem = mAdapter.getSelectedItem();
        if (selectedItem == null) {
          getActivity().finish();
          return;
        }
        boolean isSingleIssue = selectedItem.isSingleIssue();
        String productId = selectedItem.getProductId();
        if (isSingleIssue) {
          buySingleIssue(productId);
        } else {
          buySubscription(productId);
        }
        return;
      }
    }
    showLoginFragment();
  }

  private void buySingleIssue(String productId) {
    selectedProductType = PRODUCT_MAGAZINE;
    buy(productId, "inapp",RC_REQUEST, "");
  }

  private void buySubscription(String productId) {
    selectedProductType = PRODUCT_MAGAZINE_SET;
    String itemType;
    // Bought as a one-time inapp item when the app id is CUSTOM_APP_ID or settings report restore
    // as unavailable; otherwise it is bought as subs. When the device reports no subscription
    // support, the method returns without buying, and selectedProductType has already been set to
    // the set type.
    if (mAppId.equals(CUSTOM_APP_ID) || !mJAppSettings.isRestoreAvailable()) {
      itemType = "inapp";
    } else {
      if (!isSubscriptionSupported()) {
        LogUtils.e("Aib: Subscription not supported");
        return;
      }
      itemType = "subs";
    }
    buy(productId, itemType, RC_REQUEST, "");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // With no billing helper the result is dropped and not passed to super.
    if (mBillingHelper == null) {
      return;
    }
    // Pass on the activity result to the helper for handling
    if (!mBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    } else {
      LogUtils.i("onActivityResult handled by IABUtil. resultCode:" + resultCode + " requestCode:" + requestCode);
    }
  }

  /**
   * Any other direction code does nothing, so after a purchase the screen stays open.
   */
  private void navigateToMagazineViewer() {
    // 1: opened from the reader, 2: opened from the subscription screen
    switch (mDirectionFrom) {
      case 1:
        navigateFromReader();
        break;
      case 2:
        navigateFromSubscription();
        break;
    }
  }

  /**
   * Packs the magazine fields read in onCreate, plus the type just bought, into a DTO for the host
   * activity. It only runs when the host implements OnSubscriptionListener, and the packages are
   * copied into a HashSet, so their list order is not kept.
   */
  private void navigateFromSubscription() {
    if (getActivity() != null && getActivity() instanceof OnSubscriptionListener) {
      MagazineViewerActivityDto dto = new MagazineViewerActivityDto();
      dto.setMagazineId(selectedProductMagazineId);
      dto.setLayoutType(selectedLayoutType);
      dto.setInAppPrice(mInAppPrice);
      dto.setSubscriptionStatus(mSubscriptionStatus.getValue());
      dto.setLatestIssueState(mLatestIssueState);
      dto.setIapSubscriptionPackages(new HashSet<>(iapSubscriptionPackages));
      dto.setPaidProductType(selectedProductType);

      OnSubscriptionListener subscribeListener = (OnSubscriptionListener) getActivity();
      subscribeListener.navigateFromSubscription(dto);
    }
  }

  private void navigateFromReader() {
    if (getActivity() != null && getActivity() instanceof OnSubscriptionListener) {
      OnSubscriptionListener subscribeListener = (OnSubscriptionListener) getActivity();
      subscribeListener.navigateFromReader(selectedProductType);
    }
  }

  /**
   * Locks orientation for the login step; completePurchaseAction restores it after starting the
   * retried purchase. The parent fragment must be a DialogManagerFragment for the cast to succeed.
   */
  private void showLoginFragment() {
    DeviceUtils.lockOrientation(getActivity());
    LoginFragment loginFragment = LoginFragment.newFragment();
    loginFragment.setOnLoginCompleteListener(() -> completePurchaseAction());
    ((DialogManagerFragment)getParentFragment()).flipPage(loginFragment, "");
  }

  private void completePurchaseAction() {
    subscribeProduct();
    DeviceUtils.restoreOrientation(getActivity());
  }

  public interface IPurchaseCompleteListener {
    void completePurchase();
  }
}
