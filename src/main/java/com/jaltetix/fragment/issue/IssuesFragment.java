/*
 * Shows the issues of one magazine set as a two-column grid, loading pages of ten from the JCSIP
 * API as the user scrolls. The set id comes from the selected magazine, then the KEY_SET_ID
 * argument, then the app_set_id resource. Each page ends in displayResult. On the first non-empty
 * page it puts selectedMagazine at the head of otherIssues (the first fetched issue if none was
 * passed in); every page appends its issues and advances mOffset. The Read and Subscribe buttons
 * follow selectedMagazine and are refreshed on resume, dialog dismissal, payment results and a
 * local broadcast. The retained instance keeps the loaded list, so a recreated view reuses it
 * without a new request.
 */
package com.jaltetix.fragment.issue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.adapter.EndlessRecyclerViewScrollListener;
import com.jaltetix.adapter.IssuesAdapter;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.banner.Banners;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineViewerActivityDto;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.newsstand.SelectedIssueFragment;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSetMagazines;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.models.jcsip.SetMagazine;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;
import com.jaltetix.viewmodel.MagazineViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IssuesFragment extends AbstractIssuesFragment implements View.OnClickListener {

    public static final String KEY_MAGAZINE = "key_magazine";
    public static final String KEY_SET_ID = "key_set_id";
    /**
     * Action of the local broadcast that makes this fragment refresh its buttons; registered in
     * onCreate and unregistered in onDestroy.
     */
    public static final String FILTER_UPDATE_ID_SET = "filter_update_id_set";
    /**
     * Backing list handed to the adapter. It is null until the first view is created. After the
     * first non-empty page, index 0 holds selectedMagazine and the fetched issues follow in
     * request order.
     */
    private List<Magazine> otherIssues;
    private Magazine selectedMagazine;
    private RecyclerView recyclerView;
    private ViewStub mViewStubNoMagazine;
    private IssuesAdapter issuesAdapter;
    private int columnCount;
    private JAppSettings mJAppSettings;
    private Button btnSubscribe;
    private Button btnRead;
    private View mButtonsContainer;
    private ProgressViewStub mProgressViewStub;
    /**
     * Number of issues fetched so far, sent as the offset of the next page request; the head entry
     * added in displayResult is not counted.
     */
    private int mOffset;
    /**
     * Set by the scroll listener before it requests a page and cleared in displayResult, so only
     * one scroll-triggered load runs at a time.
     */
    private boolean loading;
    String mSetId;
    private Call<ResponseSetMagazines> mIssuesCall;
    private DialogFragmentListener mDialogFragmentCallback;
    /**
     * True until the first non-empty page is shown; it makes the progress hide and the head entry
     * insertion happen exactly once.
     */
    private boolean isFirstTime;
    /**
     * Cached banner data from the banner request; once non-null, later view creations reuse it
     * instead of asking the server again.
     */
    private String mBannerUrl;

    private static IssuesFragment newFragment(Magazine magazine, String setId) {
        IssuesFragment fragment = new IssuesFragment();
        Bundle args = new Bundle();

        // Only non-null values are stored, so onCreate finds no KEY_MAGAZINE and a null set id for
        // whichever value was omitted.
        if (magazine != null)
            args.putParcelable(KEY_MAGAZINE, magazine);
        if (setId != null)
            args.putString(KEY_SET_ID, setId);
        fragment.setArguments(args);
        return fragment;
    }

    public static IssuesFragment newFragment(Magazine magazine) {
        return newFragment(magazine, null);
    }

    public static IssuesFragment newFragment(String setId) {
        return newFragment(null, setId);
    }

    public static IssuesFragment newFragment() {
        return newFragment(null, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement DialogFragmentListener; otherwise attaching fails
        // with a ClassCastException naming the context.
        try {
            mDialogFragmentCallback = (DialogFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DialogFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps otherIssues, mOffset and mBannerUrl across configuration
        // changes, which onViewCreated relies on to skip reloading.
        setRetainInstance(true);
        isFirstTime = true;
        mJAppSettings = JaltetixApplication.getAppComponent().getJAppSettings();
        Bundle args = getArguments();
        if (args != null) {
            // The buttons are not inflated yet, so setSelectedMagazine only stores the magazine
            // here; the button state is applied later in onResume.
            if (args.containsKey(KEY_MAGAZINE))
                setSelectedMagazine(args.getParcelable(KEY_MAGAZINE));
            mSetId = args.getString(KEY_SET_ID, null);
        }
        // Registered once per fragment instance because onCreate is not repeated for a retained
        // fragment; paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter(FILTER_UPDATE_ID_SET));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.redesign_issues_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        btnRead = view.findViewById(R.id.btn_read);
        btnSubscribe = view.findViewById(R.id.btn_subscribe);
        mButtonsContainer = view.findViewById(R.id.layout_button);
        btnRead.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);
        // The buttons stay hidden until setScreenAttr runs after issues are available.
        mButtonsContainer.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.rv_issues);
        mViewStubNoMagazine = view.findViewById(R.id.view_stub_no_magazine);

        FrameLayout rootView = view.findViewById(R.id.layout_root);
        mProgressViewStub = ProgressViewStub.create(rootView);

        // setupRecyclerView creates issuesAdapter, so it must run before setData below.
        setupRecyclerView();
        // A null list means nothing was loaded yet: start with an empty list, show progress and
        // fetch the first page at offset 0. Otherwise the retained list is rebound without a
        // network call, and an empty one shows the no-magazine view.
        if (otherIssues == null) {
            otherIssues = new ArrayList<>();
            issuesAdapter.setData(otherIssues);
            mProgressViewStub.showProgress();
            onReTry();
        } else {
            issuesAdapter.setData(otherIssues);
            if (otherIssues.isEmpty()) {
                showNoMagazine();
            } else {
                setScreenAttr();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setButtonVisibility();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBackButtonIfItCorrect();
    }

    private void setBackButtonIfItCorrect() {
        // The back icon is used only when the screen was opened for a specific set id.
        if (!TextUtils.isEmpty(mSetId) && getActivity() instanceof FragmentChangeActivity) {
            ((FragmentChangeActivity) getActivity()).setToolbarIcon(R.drawable.ic_back);
        }
    }

    // Remove search menu from this screen
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);

    }

    private void setupRecyclerView() {
        this.columnCount = 2;
        final int padding = getResources().getDimensionPixelOffset(R.dimen.screen_padding);
        final boolean hasBanner = getResources().getBoolean(R.bool.has_banner);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), this.columnCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof IssuesAdapter) {
                    // Content items take one of the two columns; every other row spans the full
                    // width.
                    return ((IssuesAdapter) adapter).isContentItem(position) ? 1 : columnCount;
                } else {
                    return -1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    if (hasBanner) {
                        outRect.set(padding, 0, padding, padding / 2);
                    } else {
                        outRect.set(padding, padding / 2, padding, padding / 2);
                    }
                } else if (position == 1 && hasBanner) {
                    outRect.set(padding, padding / 2, padding, padding / 2);
                } else {
                    // With a banner, positions 0 and 1 get full-width offsets and even positions
                    // start a grid row; without one, only position 0 does and odd positions start
                    // a row. Example with padding 16 and a banner: position 2 gets left 0, right
                    // 8; position 3 gets left 8, right 0; both get 8 top and bottom.
                    boolean isItFirstColumn = (!hasBanner && position % 2 == 1) || (hasBanner && position % 2 == 0);
                    int leftOffset = isItFirstColumn ? 0 : padding / 2;
                    int rightOffset = isItFirstColumn ? padding / 2 : 0;
                    outRect.set(leftOffset, padding / 2, rightOffset, padding / 2);
                }
            }
        });
        // The banner tap reads otherIssues.get(0), the head entry, at the moment of the tap rather
        // than when the listener is built.
        IssuesAdapter.OnBannerClickListener bannerClickListener = hasBanner
                ? () -> onBannerClicked(otherIssues.get(0))
                : null;
        issuesAdapter = new IssuesAdapter(mOnIssueClickListener, bannerClickListener);
        recyclerView.setAdapter(issuesAdapter);

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView rv) {
                // Ignores further scroll triggers while a page request is in flight.
                if (loading) return;
                loading = true;
                if (otherIssues != null) {
                    loadIssues(mOffset);
                }
            }
        });
        // The banner is requested only when the has_banner resource is true.
        if (hasBanner) {
            executeBannerCall();
        }
    }

    private void executeBannerCall() {
        if (mBannerUrl == null) {
            String deviceType;
            String scale;
            if (DeviceMetricsUtils.isTablet()) {
                deviceType = "iPad";
                scale = "2x";
            } else {
                deviceType = "iPhone";
                scale = "3x";
            }
            JCSIPApi.getJcsipEndpoints().getBanner(getString(R.string.app_id), deviceType, scale)
                    .enqueue(new Callback<Banners>() {
                        @Override
                        public void onResponse(Call<Banners> call, Response<Banners> response) {
                            // Only a response accepted by HttpValidator updates the adapter. On
                            // failure the error is logged and mBannerUrl stays null, so the next
                            // view creation asks again.
                            if (HttpValidator.validateResponse(response)) {
                                mBannerUrl = response.body().getData();
                                issuesAdapter.setBannerLoaded(mBannerUrl);
                            }
                        }

                        @Override
                        public void onFailure(Call<Banners> call, Throwable t) {
                            LogUtils.e("Error fetching banner url: " + t.getMessage());
                        }
                    });
        } else {
            issuesAdapter.setBannerLoaded(mBannerUrl);
        }
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles payment and subscription results: a purchased set hides Subscribe and a
        // purchased single magazine relabels Read. Returning true marks the result as consumed.
        // The result intent has to carry a product_type extra, since equals is called on it
        // directly.
        if ((requestCode == MagazineUtils.REQUEST_CODE_PAYMENT || requestCode == MagazineUtils.REQUEST_CODE_SUBSCRIPTION)
                && data != null) {
            final String productType = data.getStringExtra("product_type");
            if (productType.equals("magazineSet"))
                btnSubscribe.setVisibility(View.GONE);
            else if (productType.equals("magazine"))
                btnRead.setText(getResources().getString(R.string.read).toUpperCase());
            return true;
        } else return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_read:
                readMagazine();
                break;
            case R.id.btn_subscribe:
                navigateToPayment(selectedMagazine);
                break;
        }
    }
    //
    // Back-End Section
    //

    @Override
    public void onReTry() {
        // Retrying resumes at the current offset, so issues already shown are not requested again.
        loadIssues(mOffset);
    }

    private void loadIssues(int offset) {
        // When offline no request is made; any existing NoConnectionDialog is removed first so
        // only one is shown, and this fragment is passed to the new one.
        if (NetworkUtils.isConnected())
            getIssues(offset);
        else {
            FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, false);
            FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
        }
    }

    /**
     * Tapping an issue hands it to SelectedIssueFragment through an activity-scoped
     * MagazineViewModel, then adds that fragment to content_frame. A tap while detached from the
     * activity does nothing.
     */
    private final IssuesAdapter.OnItemClickListener mOnIssueClickListener = new IssuesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (getActivity() == null) {
                return;
            }
            SelectedIssueFragment issueFragment = SelectedIssueFragment.newFragment();
            MagazineViewModel viewModel = new ViewModelProvider(requireActivity(),
                    new SavedStateViewModelFactory(requireActivity().getApplication(), requireActivity()))
                    .get(MagazineViewModel.class);
            viewModel.setMagazine(otherIssues.get(position));
            FragmentUtils.add(getActivity(), R.id.content_frame, issueFragment, true, "content");
        }

        @Override
        public void onHeaderClick() {
            // The header tap opens selectedMagazine, the same as the Read button.
            readMagazine();
        }
    };

    private void getIssues(int offset) {
        String setIdOrSecret;
        // Set id priority is the selected magazine, then the argument, then the app_set_id
        // resource when both are empty.
        if (selectedMagazine != null) {
            setIdOrSecret = selectedMagazine.getSetID();
        } else {
            setIdOrSecret = mSetId;
        }
        if (TextUtils.isEmpty(setIdOrSecret)) {
            setIdOrSecret = getString(R.string.app_set_id);
        }
        mIssuesCall = JCSIPApi.getJcsipEndpoints().fetchMagazinesForSet(
                setIdOrSecret, offset, 10);
        mIssuesCall.enqueue(new Callback<ResponseSetMagazines>() {
            @Override
            public void onResponse(Call<ResponseSetMagazines> call, Response<ResponseSetMagazines> response) {
                // A missing body or data list, an empty page and a network failure all end in
                // displayResult(null).
                if (response != null && response.body() != null && response.body().data != null) {
                    if (!response.body().data.isEmpty()) {
                        List<Magazine> magazines = new ArrayList<>();
                        for (SetMagazine setMagazine : response.body().data) {
                            magazines.add(new Magazine(setMagazine));
                        }
                        displayResult(magazines);
                    } else {
                        displayResult(null);
                    }
                } else {
                    displayResult(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseSetMagazines> call, Throwable t) {
                displayResult(null);
            }
        });
    }

    private void displayResult(List<Magazine> payload) {
        // Cleared first so that an empty or failed page still lets scrolling request again.
        loading = false;
        if (payload != null && !payload.isEmpty()) {
            mJAppSettings.inspectMagazinesStatus(payload);
            // Without a magazine from the arguments, the first issue of the first non-empty page
            // becomes the selected one.
            if (selectedMagazine == null) {
                setSelectedMagazine(payload.get(0));
            }

            // Taken before the list grows, so the range reported below starts at the first new
            // row.
            final int insertStart = recyclerView.getAdapter().getItemCount();
            if (isFirstTime) {
                mProgressViewStub.hideProgress();
                // The head entry is inserted only on the first non-empty page.
                otherIssues.add(0, selectedMagazine);
                isFirstTime = false;
            }

            otherIssues.addAll(payload);
            // mOffset counts only fetched issues, for example 10 after the first full page, so the
            // head entry does not shift the next request.
            mOffset += payload.size();

            // Every row added since, header and banner included, is reported: a first page of 10
            // with a banner inserts 12 rows from adapter position 0.
            recyclerView.getAdapter().notifyItemRangeInserted(insertStart, recyclerView.getAdapter().getItemCount() - insertStart);
            setScreenAttr();
            hideNoMagazine();
        } else {
            // An empty or failed page leaves loaded issues in place; the no-magazine view appears
            // only when nothing has been loaded at all.
            mProgressViewStub.hideProgress();
            if (otherIssues != null && otherIssues.isEmpty()) {
                showNoMagazine();
            }
        }
    }

    private void setScreenAttr() {
        mButtonsContainer.setVisibility(View.VISIBLE);
        if (getActivity() instanceof OnToolbarTitleListener)
            ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged(DeviceMetricsUtils.isTablet() ? "" : otherIssues.get(0).getSetTitle());
    }

    //
    // Private Magazine Section
    //
    @Override
    public void onPrivateMagazinePasswordCheckSuccess() {
        // Opens the viewer for selectedMagazine; readMagazine also calls this directly when no
        // password check is needed.
        MagazineViewerActivity.launch(getContext(),
                MagazineViewerActivityDto.of(selectedMagazine).withResult(true));
    }

    @Override
    public void onPrivateMagazinePasswordCheckFail() {

    }

    public void onDialogDismiss() {
        setButtonVisibility();
    }

    public void setSelectedMagazine(Magazine magazine) {
        this.selectedMagazine = magazine;
        setButtonVisibility();
    }

    public void readMagazine() {
        // selectedMagazine has to be set before Read or the header is tapped. Protected magazines
        // go through the activity's privacy check, which answers through the two callbacks above;
        // if the activity does not implement IMagazinePrivacyCheckListener the tap does nothing.
        if (selectedMagazine.isPasswordProtected()) {
            if (getActivity() instanceof IMagazinePrivacyCheckListener) {
                ((IMagazinePrivacyCheckListener) getActivity()).checkMagazinePrivacy(this, selectedMagazine.getId());
            }
        } else {
            onPrivateMagazinePasswordCheckSuccess();
        }
    }

    private void setButtonVisibility() {
        // The buttons exist only after onViewCreated, so calls from onCreate or the broadcast
        // receiver before that are ignored.
        if (btnRead == null) return;
        super.setButtonVisibility(selectedMagazine, btnRead, btnSubscribe);
    }

    @Override
    public void onDismiss() {
        // Switches to the library only when the host activity implements IShowLibrary.
        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary) getActivity()).navigateToLibrary();
        }
    }

    @Override
    public void onDetach() {
        mDialogFragmentCallback = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (mIssuesCall != null) {
            mIssuesCall.cancel();
        }
        mProgressViewStub.hideProgress();
        // Pairs with the registration in onCreate; with a retained instance both run once per
        // fragment, not once per rotation.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    //
    // No magazine Section
    //

    private void showNoMagazine() {
        if (mViewStubNoMagazine != null)
            mViewStubNoMagazine.setVisibility(View.VISIBLE);
    }

    private void hideNoMagazine() {
        if (mViewStubNoMagazine != null) {
            mViewStubNoMagazine.setVisibility(View.GONE);
        }
    }

    /**
     * Any FILTER_UPDATE_ID_SET broadcast only refreshes Read and Subscribe for selectedMagazine;
     * the intent's extras are not read.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setButtonVisibility();
        }
    };

}
