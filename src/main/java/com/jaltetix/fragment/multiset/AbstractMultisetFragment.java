package com.jaltetix.fragment.multiset;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewStubProxy;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.blurry.Blurry;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.MagazineSetList;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.issue.IssuesFragment;
import com.jaltetix.fragment.issue.IssuesTabFragment;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarTitleDefaultListener;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseMagazineSets;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.models.jcsip.MagazineSet;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base for the multiset screens. The instance is retained, so the fetched list and selected page
 * outlive view recreation. Subclasses must register the progress view before onActivityCreated,
 * because fetchData uses it right away.
 */
public abstract class AbstractMultisetFragment extends Fragment implements OnReTryConnectionListener {
    public static final String TAG = AbstractMultisetFragment.class.getCanonicalName();
    private static final String BUNDLE_SELECTED_POS = "selected_pos";
    private WeakReference<OnToolbarTitleDefaultListener> onToolbarTitleDefaultListener;
    protected int selectedPos;
    protected ProgressViewStub progressViewStub;
    protected List<MagazineSetList.Response.Mag> magazineSetList = new ArrayList<>();
    private ViewStubProxy noMagazineViewStub;

    /**
     * This method create new Fragment instance and based on the screen size
     * it return a new object of fragment
     *
     * @return Fragment Fragment
     */
    public static Fragment newFragment() {
        // The phone or tablet fragment is chosen once, when the fragment is created.
        if (DeviceMetricsUtils.isTablet()) {
            return MultisetFragmentFactory.createTabletFragmentInstance();
        } else {
            return MultisetFragmentFactory.createPhoneFragmentInstance();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is held weakly so this retained fragment does not keep an old activity alive.
        // The listener is set only when the host implements the interface; otherwise the toolbar
        // title is left alone.
        if (context instanceof OnToolbarTitleDefaultListener) {
            onToolbarTitleDefaultListener = new WeakReference<>((OnToolbarTitleDefaultListener) context);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps magazineSetList across rotation, so onActivityCreated can
        // show the cached list instead of fetching again.
        setRetainInstance(true);
        setHasOptionsMenu(true);

    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // With no saved state, selectedPos keeps its retained value, which starts at 0.
        if (savedInstanceState != null) {
            selectedPos = savedInstanceState.getInt(BUNDLE_SELECTED_POS);
        }
    }

    /**
     * This method change the title of the toolbar
     */
    private void setupToolbar() {
        // This does nothing when the host never implemented the listener.
        if (onToolbarTitleDefaultListener != null) {
            onToolbarTitleDefaultListener.get().onToolbarTitleSetAppName();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        // An empty list means nothing has loaded yet, or the last load returned nothing or failed,
        // so it is fetched again. A non-empty list is shown without a network call.
        if (CollectionUtils.isEmpty(magazineSetList)) {
            fetchData();
        } else {
            showData();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_SELECTED_POS, selectedPos);

    }

    @Override
    public void onPrepareOptionsMenu(@NonNull final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The search item is hidden on this screen; a menu without it is left unchanged.
        final MenuItem item = menu.findItem(R.id.menu_search);
        if (item != null) {
            item.setVisible(false);
        }
    }


    /**
     * This callback is used when user connect with the internet and select retry
     */
    @Override
    public void onReTry() {
        // A retry runs the full fetch, including the connectivity check, so a device that is still
        // offline gets the dialog again.
        fetchData();
    }

    @Override
    public void onDismiss() {
        // Dismissing the dialog without a retry leaves this screen for the library, but only when
        // the host supports it.
        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary) getActivity()).navigateToLibrary();
        }
    }

    /**
     * This method initialize the progress view and set with the container layout
     *
     * @param view FrameLayout
     */
    protected abstract void initProgressView(FrameLayout view);

    /**
     * This method initialize the no magazine view
     *
     * @param viewStubProxy ViewStubProxy
     */
    protected abstract void iniNoMagazineView(ViewStubProxy viewStubProxy);

    /**
     * This method show data of multiset
     */
    protected abstract void showData();

    /***
     * It used to set the progress view of collections
     * @param frameLayout FrameLayout
     */
    protected void setProgressView(FrameLayout frameLayout) {
        progressViewStub = ProgressViewStub.create(frameLayout);
    }

    /**
     * It used to set the NoMagazine view
     *
     * @param noMagazineStubProxy ViewStubProxy
     */
    protected void setNoMagazineView(ViewStubProxy noMagazineStubProxy) {
        noMagazineViewStub = noMagazineStubProxy;
    }

    /**
     * Loading indicator displays during remote call to the server,
     * then initialization by request url
     * and process results in callback
     */

    private void fetchData() {
        if (NetworkUtils.isConnected()) {
            // progressViewStub is set only through setProgressView, which a subclass must call
            // before this point.
            progressViewStub.showProgress(true);
            JCSIPApi.getJcsipEndpoints().fetchSetsOfMagazines().enqueue(new Callback<ResponseMagazineSets>() {
                @Override
                public void onResponse(final Call<ResponseMagazineSets> call, final Response<ResponseMagazineSets> response) {
                    // The progress indicator is hidden first in both callbacks so it never stays
                    // on screen.
                    progressViewStub.showProgress(false);

                    // An invalid response and an empty data list both show the no-magazine view
                    // and leave magazineSetList unchanged.
                    if (HttpValidator.validateResponse(response)) {
                        if (CollectionUtils.isNotEmpty(response.body().data)) {
                            List<MagazineSetList.Response.Mag> magsList = new ArrayList<>();
                            for (MagazineSet data : response.body().data) {
                                magsList.add(new MagazineSetList.Response.Mag(data.id, data.title, data.description, data.cover, data.smallCover));
                            }
                            // The list is replaced as a whole, so a repeated fetch never
                            // duplicates entries.
                            magazineSetList = magsList;
                            // the no-magazine view of an earlier offline or empty answer lies over the sets
                            if (noMagazineViewStub != null && noMagazineViewStub.isInflated()) {
                                noMagazineViewStub.getRoot().setVisibility(View.GONE);
                            }
                            showData();
                        } else {
                            showNoMagazine();
                        }
                    } else {
                        showNoMagazine();
                    }
                }

                @Override
                public void onFailure(final Call<ResponseMagazineSets> call, final Throwable t) {
                    progressViewStub.showProgress(false);
                    showNoMagazine();
                }
            });
        } else {
            // When offline, the no-magazine view stays behind the dialog; the dialog's retry comes
            // back through onReTry.
            showNoMagazine();
            showNoConnectionDialog();
        }
    }

    /**
     * Alert dialog opens when the user is not connected to the Internet
     * To try again, then you must reload the list from the server
     * Here is the instance where the dialog is transferred to the MultisetFragment
     */
    private void showNoConnectionDialog() {
        // The dialog is shown only under FragmentChangeActivity; elsewhere only the no-magazine
        // view appears.
        if (getActivity() != null && getActivity() instanceof FragmentChangeActivity) {
            // Any earlier dialog with the same tag is removed first, so at most one is shown.
            FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, false);
            FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
        }
    }

    /**
     * If the list comes empty, display the message with the absence of magazines
     * This can happen if the list is empty or not available to the user
     */
    protected void showNoMagazine() {
        // This does nothing if the subclass never supplied the stub.
        if (noMagazineViewStub == null) {
            return;
        }
        // A ViewStub can be inflated only once, so later calls just make the inflated root
        // visible.
        if (!noMagazineViewStub.isInflated()) {
            noMagazineViewStub.getViewStub().inflate();
        }
        noMagazineViewStub.getRoot().setVisibility(View.VISIBLE);
    }

    /**
     * This method navigate the next screen based on the activity and magazine id
     *
     * @param activity FragmentActivity
     * @param id       String ID
     */
    protected void navigateToNextScreen(final FragmentActivity activity, final String id) {
        Fragment mFragment;
        // Tablets open the tabbed issues screen and phones the plain one, both for the same
        // magazine id.
        if (DeviceMetricsUtils.isTablet()) {
            mFragment = IssuesTabFragment.newFragment(id);
        } else {
            mFragment = IssuesFragment.newFragment(id);
        }
        FragmentUtils.add(activity, R.id.content_frame, mFragment, true,
                "content");
    }

    /**
     * @param image     String image
     * @param imageView ImageView
     */
    protected void displayImage(String image, ImageView imageView) {
        Glide.with(getContext()).load(image).into(imageView);
    }

    /**
     * @param image       String image
     * @param imageViewBg ImageView
     */
    protected void blurBackground(String image, ImageView imageViewBg) {
        // getContext() is null while detached; in that case no load is started.
        if (getContext() != null) {
            // The color is read here, while the context is known to be present, and is captured by
            // the callback.
            final int blurColor = getContext().getResources().getColor(R.color.blur_transparent);
            Glide.with(getContext())
                    .load(image)
                    .asBitmap()
                    .skipMemoryCache(false)
                    .into(new ImageViewTarget<Bitmap>(imageViewBg) {
                        @Override
                        protected void setResource(Bitmap res) {
                            // The loaded bitmap is blurred off the main thread with radius 25.
                            // Sampling 1 keeps it at full size. The result is tinted with
                            // blurColor before it is set into the view.
                            Blurry.with(AbstractMultisetFragment.this.getContext())
                                    .radius(25)
                                    .sampling(1)
                                    .color(blurColor)
                                    .async()
                                    .capture(res)
                                    .bmpInto(imageViewBg);
                        }
                    });
        }
    }

}
