/*
 * Lists the magazines of the user's library that are also bought, and lets the user restore the
 * store account's purchases. Once the view is created, it sets the toolbar title and, when online,
 * fetches the library. The response is filtered down to the ids MagazineResInfo reports as bought,
 * and the result goes to the adapter, with the empty view shown when nothing is left. Being
 * offline, a failed call and an invalid response all end in the same empty list. The restore
 * button and each row's restore icon both go to PurchaseManager.
 */
package com.jaltetix.fragment.library.restore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.R;
import com.jaltetix.adapter.libraryadapter.LibraryOnItemClickListener;
import com.jaltetix.adapter.libraryadapter.MyLibraryPhoneAdapter;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.PurchaseManager;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseUserLibrary;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.mapper.MagazineMetadataMapper;
import com.jaltetix.utils.GridUtils;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Restore: lists the purchased magazines of the user's library (the adapter's "restore" mode) and
 * restores the store account's purchases from the button or a row's restore icon.
 */
public class RestorePhoneFragment extends Fragment implements LibraryOnItemClickListener {

    private MyLibraryPhoneAdapter adapter;
    private View emptyView;
    private ProgressViewStub progressViewStub;
    /**
     * The pending library request, kept only so onDestroyView can cancel it; each load replaces
     * it.
     */
    private Call<ResponseUserLibrary> libraryCall;

    public static RestorePhoneFragment newFragment() {
        return new RestorePhoneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library_restore, container, false);
        emptyView = view.findViewById(R.id.tv_restore_empty);
        progressViewStub = ProgressViewStub.create((FrameLayout) view.findViewById(R.id.layout_restore_progress));
        view.findViewById(R.id.btn_restore).setOnClickListener(v -> restorePurchases());

        // This fragment is the adapter's click listener, and of the three callbacks only
        // onCloudClick acts.
        adapter = new MyLibraryPhoneAdapter(getContext(), "restore");
        adapter.setCoverWidth(GridUtils.calculatePhoneCoverWidth(getActivity()));
        adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.rv_restore);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof OnToolbarTitleListener) {
            ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged(getString(R.string.library_restore_title));
        }
        // Loading starts only here, after onCreateView has built the adapter, progress and empty
        // view that showMagazines relies on.
        loadRestorableMagazines();
    }

    @Override
    public void onDestroyView() {
        // A cancelled Retrofit call reports to onFailure, which reaches showMagazines with no
        // view, and that returns early.
        if (libraryCall != null) {
            libraryCall.cancel();
        }
        super.onDestroyView();
    }

    /**
     * The whole library (limit 0), keeping the bought magazines.
     */
    private void loadRestorableMagazines() {
        // When offline, no request is made and the progress is never shown; the empty view appears
        // at once.
        if (!NetworkUtils.isConnected()) {
            showMagazines(new ArrayList<>());
            return;
        }
        progressViewStub.showProgress();
        libraryCall = JCSIPApi.getJcsipEndpoints().fetchUserLibrary(0, 0);
        libraryCall.enqueue(new Callback<ResponseUserLibrary>() {
            @Override
            public void onResponse(Call<ResponseUserLibrary> call, Response<ResponseUserLibrary> response) {
                List<Magazine> restorable = new ArrayList<>();
                // An invalid response or a missing data block leaves the list empty, so the user
                // sees the empty view, not an error.
                if (HttpValidator.validateResponse(response) && response.body().data != null) {
                    Set<String> boughtIds = MagazineResInfo.getInstance().getBoughtIds();
                    for (Magazine magazine : MagazineMetadataMapper.fromMagazineMetaData(response.body().data)) {
                        // A null set of bought ids keeps nothing. For example, library ids a, b
                        // and c with bought ids {b} show only b.
                        if (boughtIds != null && boughtIds.contains(magazine.getId())) {
                            restorable.add(magazine);
                        }
                    }
                }
                showMagazines(restorable);
            }

            @Override
            public void onFailure(Call<ResponseUserLibrary> call, Throwable throwable) {
                LogUtils.e("Fetch restorable magazines failed " + throwable.getMessage());
                showMagazines(new ArrayList<>());
            }
        });
    }

    /**
     * The callback can arrive after onDestroyView, when getView() is null and the progress and
     * adapter belong to a view that is gone.
     */
    private void showMagazines(List<Magazine> magazines) {
        if (getView() == null) {
            return;
        }
        progressViewStub.hideProgress();
        adapter.setData(magazines);
        emptyView.setVisibility(magazines.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void restorePurchases() {
        PurchaseManager.getInstance().restorePurchases(getContext());
    }

    @Override
    public void onCoverClick(int position) {
        // Rows only show what can be restored.
    }

    @Override
    public void onDeleteClick(int position) {
        // Restore rows cannot be swiped open.
    }

    /**
     * A row's icon restores every purchase of the account, not only that row's magazine; the
     * position is not used.
     */
    @Override
    public void onCloudClick(int position) {
        restorePurchases();
    }
}
