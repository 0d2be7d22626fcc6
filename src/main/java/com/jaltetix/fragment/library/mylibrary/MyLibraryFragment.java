/*
 * Shows the user's magazine library, fetched page by page from the remote API and merged with
 * local download state, and lets the user download or remove issues or sign in from the same
 * screen. onViewCreated wires the login panel and the endless-scroll listener, then loads the
 * first page. onResume registers a broadcast receiver that pushes download progress into the
 * adapter, and onPause unregisters it. An action that cannot run offline is stored as a
 * RetryAction, and onReTry replays it once the connection returns. The static cacheMagazines list
 * keeps the last loaded list so that a new instance can show it while offline.
 */
package com.jaltetix.fragment.library.mylibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.adapter.EndlessRecyclerViewScrollListener;
import com.jaltetix.adapter.libraryadapter.MyLibraryAdapterHelper;
import com.jaltetix.asynctask.TwitterAuthenticateTask;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.library.AbstractLibrary;
import com.jaltetix.fragment.library.restore.RestorePhoneFragment;
import com.jaltetix.fragment.settings.CreateAccountFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.NoInternetConnectionListener;
import com.jaltetix.interfaces.OnDialogDismissListener;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseMagazineFull;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseUserLibrary;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.mapper.MagazineMapper;
import com.jaltetix.mapper.MagazineMetadataMapper;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineStateEnum;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses assign the adapter and the recycler view's layout manager, and set the page size
 * through getLibraryMagazineLimit.
 */
public abstract class MyLibraryFragment extends AbstractLibrary implements View.OnClickListener,
        UserInfoLoadListener, IActivityCallbacks, NoInternetConnectionListener,
        SocialCompleteListener, OnReTryConnectionListener, MessageDialogFragment.OnDismissDialogListener,
        MessageDialogFragment.OnPromptDialogListener, OnDialogDismissListener, ActionMode.Callback {

    public static final String TAG = MyLibraryFragment.class.getCanonicalName();

    /**
     * Used as the title of the contextual action mode.
     */
    public static final String ACTION_MODE = "actionmode";

    /**
     * Sentinel percent passed to the adapter to undo the provisional progress shown when a
     * download request starts.
     */
    public static final int RESET_DOWNLOADER_PERCENT = -1;
    /**
     * Shared by all instances. After each successful load it refers to the same list object as
     * magazines, not a copy, so later appends to magazines show up here too.
     */
    protected static List<Magazine> cacheMagazines = new ArrayList<>();

    private View layoutLogin;

    private AccountLogin accountLogin;
    /**
     * The last action that needs the network, replayed by performReTryAction. NON means there is
     * nothing to replay.
     */
    private RetryAction retryAction = RetryAction.NON;

    /**
     * Receives progress broadcasts sent under the package-specific update action.
     */
    protected BroadcastReceiver downloadMagazineStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "cancel" extra means the download stopped for lack of storage, so only the storage
            // dialog is shown and no percent is read.
            if (intent.getBooleanExtra("cancel", false)) {
                new MessageDialogFragment()
                        .setDialogType(1)
                        .setTitle(getString(R.string.not_enough_storage_header))
                        .setDescription(getString(R.string.not_enough_storage_msg))
                        .showDialog(getFragmentManager());
            } else {
                String magazineId = intent.getExtras().getString("MAGAZINE_ID");
                // Progress is applied only while LibraryManager still reports DOWNLOADING, so a
                // late broadcast cannot overwrite a finished or reset item.
                if (isMagazineInDownloadingState(magazineId)) {
                    float percent = intent.getExtras().getFloat("PERCENT");
                    adapter.updateMagazineDownloadsPercent(magazineId, percent);
                }
            }
        }
    };
    /**
     * True while a library request is in flight. It blocks both onLoadMore and loadMagazines from
     * starting a second request.
     */
    private AtomicBoolean loading;
    /**
     * Start index of the next page request. onLoadMore sets it, and a response resets it to 0.
     */
    private int offset;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    /**
     * A user who is logged in but offline sees the previously loaded list at once, provided the
     * cache holds something.
     */
    public MyLibraryFragment() {
        if (SharedPreferenceUtils.isUserLoggedIn() && !NetworkUtils.isConnected() && CollectionUtils.isNotEmpty(cacheMagazines)) {
            this.magazines = cacheMagazines;
        }
        offset = 0;
        loading = new AtomicBoolean(false);
    }

    /**
     * CollectionUtils.isNotEmpty treats null as empty, so after this call the constructor no
     * longer reuses the cache until a load assigns it again.
     */
    public static void clearCachedMagazines() {
        cacheMagazines = null;
    }

    /**
     * Picks the tablet or phone variant from the device metrics.
     */
    public static Fragment newFragment() {
        if (DeviceMetricsUtils.isTablet()) {
            return new MyLibraryTabItemFragment();
        } else {
            return new MyLibraryPhoneFragment();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoginView(view);
        setupEndlessScrollListener();
        // The scroll listener must exist before the first load, because a first-page response
        // calls resetState on it.
        loadMagazines();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerDownloadStatusBroadcastReceiver();
        // Downloads may have progressed while the fragment was paused, so states are read again
        // from LibraryManager on every resume.
        refreshMagazineStates();
    }

    /**
     * Recomputes each item's percent and hands the whole list to the adapter. A null or empty list
     * is skipped.
     */
    protected void refreshMagazineStates() {
        if (CollectionUtils.isNotEmpty(magazines)) {
            populateMagazineDownloadStatus(magazines);
            adapter.setData(magazines);
        }
    }

    protected void setupEndlessScrollListener() {
        // The cast requires the subclass to have set a LinearLayoutManager before onViewCreated
        // runs.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) libraryRecyclerView.getLayoutManager();
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The check comes before offset is assigned, because the callback of an in-flight
                // request reads offset. Changing it mid-request would send the response to the
                // wrong branch.
                if (!loading.get()) {
                    // Page index times page size. For example, with 10 items per page, page 2
                    // gives offset 20.
                    offset = getLibraryMagazineLimit() * page;
                    LogUtils.d("EndlessRecyclerViewScrollListener offset: " + offset + " page: " + page
                            + " totalItemsCount: " + totalItemsCount);
                    loadMagazines();
                }
            }
        };
        libraryRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
    }

    private void registerDownloadStatusBroadcastReceiver() {
        try {
            if (getActivity() != null) {
                String packageName = getActivity().getPackageName();
                // The action name is prefixed with the app's package name, so the sender must
                // build the same string.
                IntentFilter intentFilter = new IntentFilter(packageName + ".UPDATE_MAGAZINE_STATE_ACTION");
                // From API 33 on, the receiver is registered as not exported, so broadcasts from
                // other apps are not delivered to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getActivity().registerReceiver(downloadMagazineStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getActivity().registerReceiver(downloadMagazineStateReceiver, intentFilter);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected String getMagazineDeleteConfirmationMessage() {
        return getString(R.string.message_library_lost);
    }

    /**
     * unregisterReceiver throws when the receiver was never registered. The catch absorbs that
     * case, for example after a failed registration.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(downloadMagazineStateReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void setToolbarInfo() {
        // Each toolbar update applies only when the hosting activity implements the matching
        // interface.
        if (getActivity() instanceof OnToolbarListener) {
            ((OnToolbarListener) getActivity()).setDefaultSize();
            ((OnToolbarListener) getActivity()).setToolbarRightText(null);
        }
        if (getActivity() instanceof OnToolbarTitleListener) {
            ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged(getString(R.string.menu_library));
        }
    }

    private void initLoginView(View view) {
        layoutLogin = view.findViewById(R.id.layout_login);
        // The submit button has no null check, so every layout must contain it. The registration
        // link is optional.
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        View tvJoinJaltetix = view.findViewById(R.id.tv_join_jaltetix);
        if (tvJoinJaltetix != null) {
            if (getResources().getBoolean(R.bool.hide_registration_link_from_library)) {
                tvJoinJaltetix.setVisibility(View.GONE);
            } else {
                tvJoinJaltetix.setOnClickListener(this);
            }
        }

        // AccountLogin is a shared instance, so each fragment that runs this replaces the login
        // listener with itself.
        accountLogin = AccountLogin.getInstance();
        accountLogin.setLoginCompleteListener(this);
        initLoginViewVisibility();

        initSocialLogin(view);
    }

    private void initSocialLogin(View view) {
        View btnFacebookLogin = view.findViewById(R.id.btn_facebook_login);
        View btnTwitterLogin = view.findViewById(R.id.btn_twitter_login);
        // Both social buttons are assumed to exist in the layout, even when the resource flag
        // hides them.
        if (getResources().getBoolean(R.bool.disable_social_login)) {
            btnFacebookLogin.setVisibility(View.GONE);
            btnTwitterLogin.setVisibility(View.GONE);
        } else {
            accountLogin.setSocialCompleteListener(this);
            // Facebook is initialised only when social login is enabled.
            accountLogin.initFacebook();// Facebook login init
            btnFacebookLogin.setOnClickListener(this);
            btnTwitterLogin.setOnClickListener(this);
        }
    }

    private void initLoginViewVisibility() {
        if (SharedPreferenceUtils.isUserLoggedIn()) {
            layoutLogin.setVisibility(View.GONE);
        } else {
            layoutLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadMagazines() {
        // Only one library request runs at a time. The flag is cleared in both network callbacks and
        // when offline.
        if (loading.get()) {
            return;
        }
        loading.set(true);
        if (NetworkUtils.isConnected()) {
            // The progress indicator appears only for the first page. Later pages load silently
            // while the user scrolls.
            if (offset == 0) {
                showProgress();
            }
            JCSIPApi.getJcsipEndpoints().fetchUserLibrary(offset, getLibraryMagazineLimit()).enqueue(new Callback<ResponseUserLibrary>() {
                @Override
                public void onResponse(Call<ResponseUserLibrary> call, Response<ResponseUserLibrary> response) {
                    if (HttpValidator.validateResponse(response) && response.body().data != null) {
                        // Later pages are appended. A first page replaces the list and resets the
                        // scroll listener so that its page count starts again.
                        if (offset > 0) {
                            magazines.addAll(MagazineMetadataMapper.fromMagazineMetaData(response.body().data));
                        } else {
                            if (endlessRecyclerViewScrollListener != null) {
                                endlessRecyclerViewScrollListener.resetState();
                            }
                            magazines = MagazineMetadataMapper.fromMagazineMetaData(response.body().data);
                        }
                        cacheMagazines = magazines;
                        // The download state is recomputed on every load, because the server data
                        // carries no local download progress.
                        populateMagazineDownloadStatus(magazines);
                        updateMagazineList();
                    } else if (offset == 0) {
                        // A failed later page keeps the pages already listed.
                        adapter.clearData();
                        showNoMagazineView();
                    }
                    loading.set(false);
                    // The offset goes back to 0 after every response, so a later direct call to
                    // loadMagazines fetches the first page again.
                    offset = 0;
                    hideProgress();
                }

                @Override
                public void onFailure(Call<ResponseUserLibrary> call, Throwable throwable) {
                    loading.set(false);
                    hideProgress();
                    updateMagazineList();

                    // A retry is recorded only when the failure coincides with lost connectivity.
                    if (!isConnectedToInternet()) {
                        retryAction = RetryAction.LOAD_MAGAZINES;
                    }

                    LogUtils.e("Fetch user library failed " + throwable.getMessage());
                }
            });
        } else {
            // Offline, the flag is cleared at once and whatever list is already held, possibly the
            // cached one, is shown.
            loading.set(false);
            hideProgress();
            updateMagazineList();
            retryAction = RetryAction.LOAD_MAGAZINES;
        }
    }

    /**
     * Maps each magazine's stored state to a percent. DOWNLOADED uses the adapter helper's
     * constant, DOWNLOADING uses the saved percent (a stored 45 becomes 45f, and a missing entry
     * becomes 0), and any other state becomes 0.
     */
    private void populateMagazineDownloadStatus(List<Magazine> magazines) {
        final Map<String, Integer> magazineDownloadPercent = LibraryManager.getInstance()
                .loadMagazineDownloadPercent();
        LogUtils.d(getClass().getSimpleName(), "Magazines downloading percents : " + magazineDownloadPercent);
        for (Magazine magazine : magazines) {
            MagazineStateEnum magazineState = LibraryManager.getInstance().getMagazineState(magazine.getId());
            switch (magazineState) {
                case DOWNLOADED:
                    magazine.setDownloadsPercent(MyLibraryAdapterHelper.DOWNLOADED_PERCENT);
                    break;
                case DOWNLOADING:
                    float downloadPercent = 0;
                    Integer downloadingPercent = magazineDownloadPercent.get(magazine.getId());
                    if (downloadingPercent != null) {
                        downloadPercent = downloadingPercent;
                    }
                    magazine.setDownloadsPercent(downloadPercent);
                    break;
                default:
                    magazine.setDownloadsPercent(0f);
                    break;
            }
        }
    }

    /**
     * Removes the item at the inherited deletePosition, which the delete dialog sets before
     * approval.
     */
    private void removeMagazine() {
        if (isConnectedToInternet()) {
            showProgress();
            JCSIPApi.getJcsipEndpoints().removeIssueFromLibrary(magazines.get(deletePosition).getId()).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    hideProgress();
                    if (response.isSuccessful()) {
                        // Local data is deleted only after the server confirms, and deletePosition
                        // is read again here. It must not change while the request is running.
                        LibraryManager.getInstance().deleteMagazine(magazines.get(deletePosition).getId());
                        magazines.remove(deletePosition);
                        updateMagazineList();
                        Toast.makeText(getContext(), R.string.message_library_successfully_deleted, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable throwable) {
                    hideProgress();
                    if (!isConnectedToInternet()) {
                        retryAction = RetryAction.REMOVE_MAGAZINE;
                    }
                    LogUtils.e("Removing magazine failed " + throwable.getMessage());
                }
            });
        } else {
            // Offline, no request is made and only the retry is recorded.
            retryAction = RetryAction.REMOVE_MAGAZINE;
        }
    }

    protected void startDownloading(int position) {
        // The position is turned into an id up front, so the callbacks update the adapter by id.
        String magazineId = adapter.getItem(position).getId();

        if (isConnectedToInternet()) {
            // A provisional 1 percent marks the item as started before the server replies.
            adapter.updateMagazineDownloadsPercent(magazineId, 1);
            JCSIPApi.getJcsipEndpoints().fetchMagazine(magazineId).enqueue(new Callback<ResponseMagazineFull>() {
                @Override
                public void onResponse(Call<ResponseMagazineFull> call, Response<ResponseMagazineFull> response) {
                    if (HttpValidator.validateResponse(response) && response.body().data != null) {
                        // Mapping the full magazine and starting the content load run on a
                        // background thread instead of the callback thread.
                        Executors.newSingleThreadExecutor().execute(() -> {
                            MagazineMobileFull magazine = MagazineMapper.fromMagazineJCSIPFull(response.body().data, 0.0, null, null);
                            ContentLoader.startMagazineRead(magazine);
                            LibraryManager.getInstance().storeMagazineInDownloadingList(magazine);
                        });
                    } else {
                        resetDownloadProgress(magazineId);
                    }
                }

                @Override
                public void onFailure(Call<ResponseMagazineFull> call, Throwable throwable) {
                    resetDownloadProgress(magazineId);
                    LogUtils.e(throwable.getMessage());
                    if (!isConnectedToInternet()) {
                        retryAction = RetryAction.START_DOWNLOADING;
                        // The position is stored on the shared START_DOWNLOADING constant, so only
                        // the most recent value is kept.
                        retryAction.startDownloadingPosition = position;
                    }
                }
            });
        } else {
            resetDownloadProgress(magazineId);
            hideProgress();
            retryAction = RetryAction.START_DOWNLOADING;
            retryAction.startDownloadingPosition = position;
        }
    }

    private void resetDownloadProgress(String magazineId) {
        adapter.updateMagazineDownloadsPercent(magazineId, RESET_DOWNLOADER_PERCENT);
    }

    private void extendAdapterDataItem(Magazine magazine, MagazineMobileFull magazineFull, int position) {
        adapter.getMagazineMobileFullItem(position).setPages(magazineFull.getPages());
        adapter.getMagazineMobileFullItem(position).setMagazine(magazine);
    }

    /**
     * Used by the receiver to drop progress for items that are not downloading.
     */
    private boolean isMagazineInDownloadingState(String magazineId) {
        return LibraryManager.getInstance().getMagazineState(magazineId) == MagazineStateEnum.DOWNLOADING;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                performSubmitAction();
                break;
            case R.id.tv_join_jaltetix:
                performJoinJaltetixAction();
                break;
            case R.id.btn_facebook_login:
                performFacebookLoginAction();
                break;
            case R.id.btn_twitter_login:
                performTwitterLoginAction();
                break;
            default:
                break;
        }
    }

    private void performSubmitAction() {
        // The action is recorded before the dialog opens, so onReTry can reopen it. Request codes
        // 1 and 2 tell the two account screens apart.
        retryAction = RetryAction.SUBMIT;
        showAccountFragment(LoginFragment.newFragment(), 1);
    }

    private void performJoinJaltetixAction() {
        retryAction = RetryAction.JOIN_JALTETIX;
        showAccountFragment(CreateAccountFragment.newFragment(), 2);
    }

    private void performFacebookLoginAction() {
        // The action is recorded before the connectivity check, so onReTry repeats it if the
        // device was offline.
        retryAction = RetryAction.FACEBOOK_LOGIN;
        if (isConnectedToInternet()) {
            accountLogin.socialFacebookLogin(getActivity());
        }
    }

    private void performTwitterLoginAction() {
        retryAction = RetryAction.TWITTER_LOGIN;
        if (isConnectedToInternet()) {
            accountLogin.socialTwitterLogin(getActivity());
        }
    }

    private void showAccountFragment(Fragment accountFragment, int requestCode) {
        // When the fragment is detached, getActivity is null and nothing is shown.
        final FragmentChangeActivity activity = (FragmentChangeActivity) getActivity();
        if (activity != null) {
            activity.addDialogFragment(
                    accountFragment,
                    requestCode,
                    false
            );
        }
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        // Deliver activity result to Facebook login callbacks
        accountLogin.fbOnActivityResult(requestCode, resultCode, data);
        if (requestCode == TwitterAuthenticateTask.REQUEST_CODE_TWITTER) {
            accountLogin.initControl(data);//Twitter login init
            // The progress indicator stays on until completeLoginProcess or onSocialFail hides it.
            showProgress();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onReTry() {
        // Replays the action only once connected, and closes the no-connection dialog first.
        if (isConnectedToInternet()) {
            FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, true);
            performReTryAction();
        }
    }

    void performReTryAction() {
        // NON matches no case, so nothing runs. The retry action is not cleared here, and the
        // replayed method sets it again where it needs to.
        switch (retryAction) {
            case SUBMIT:
                performSubmitAction();
                break;
            case JOIN_JALTETIX:
                performJoinJaltetixAction();
                break;
            case FACEBOOK_LOGIN:
                performFacebookLoginAction();
                break;
            case TWITTER_LOGIN:
                performTwitterLoginAction();
                break;
            case START_DOWNLOADING:
                startDownloading(retryAction.startDownloadingPosition);
                break;
            case LOAD_MAGAZINES:
                loadMagazines();
                break;
            case REMOVE_MAGAZINE:
                removeMagazine();
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Clears the pending retry before navigating, so an earlier failed action is not replayed
        // later.
        retryAction = RetryAction.NON;
        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary) getActivity()).navigateToLibrary();
        }
    }

    @Override
    public void onUserInfoComplete(String provider) {
        completeLoginProcess();
    }

    @Override
    public void onDialogDismiss() {
        completeLoginProcess();
    }

    /**
     * Shared end of both login paths. It refreshes the login panel and menu, then reloads the
     * library only if a user exists. Otherwise it shows the empty view.
     */
    private void completeLoginProcess() {
        hideProgress();
        initLoginViewVisibility();
        invalidateOptionsMenu();
        if (SharedPreferenceUtils.isExitsUser()) {
            loadMagazines();
        } else {
            adapter.clearData();
            showNoMagazineView();
        }
    }

    @Override
    public void onSocialSuccess() {
        showProgress();
        invalidateOptionsMenu();
        // The progress indicator started here is hidden by completeLoginProcess or onSocialFail.
        accountLogin.loadSubscriptionInfo();
    }

    private void invalidateOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onSocialFail(String errorMsg) {
        hideProgress();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The restore item is offered to both logged-in and guest users.
        if (SharedPreferenceUtils.isUserLoggedIn() || SharedPreferenceUtils.isExistsGuestUser()) {
            inflater.inflate(R.menu.menu_library_restore, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_restore) {
            navigateToRestoreFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void navigateToRestoreFragment() {
        switchFragment(RestorePhoneFragment.newFragment());
    }

    private void switchFragment(Fragment fragment) {
        if (getContext() != null && getContext() instanceof FragmentChangeActivity) {
            FragmentUtils.replace((FragmentChangeActivity) getContext(),
                    R.id.content_frame,
                    fragment,
                    true,
                    "content");
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(ACTION_MODE);
        mode.getMenuInflater().inflate(R.menu.menu_library, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.item_delete) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        //Empty method
    }

    @Override
    public void onDialogApproved() {
        // Orientation is restored before the removal request starts.
        DeviceUtils.restoreOrientation(getActivity());
        removeMagazine();
    }

    @Override
    public void onDialogDismissed() {
        DeviceUtils.restoreOrientation(getActivity());
        invalidateOptionsMenu();
    }

    @Override
    public void onDialogCanceled() {
        DeviceUtils.restoreOrientation(getActivity());
    }

    /**
     * With the default 0, onLoadMore always computes offset 0, so only subclasses that override
     * this get real paging.
     */
    protected int getLibraryMagazineLimit() {
        return 0;
    }

    /**
     * Each constant is a single shared instance, so startDownloadingPosition lives on the constant
     * itself, not on each fragment.
     */
    private enum RetryAction {
        NON,
        SUBMIT,
        JOIN_JALTETIX,
        FACEBOOK_LOGIN,
        TWITTER_LOGIN,
        START_DOWNLOADING,
        LOAD_MAGAZINES,
        REMOVE_MAGAZINE;

        int startDownloadingPosition;
    }
}
