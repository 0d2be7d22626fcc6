/*
 * Runs a keyword search for magazines against the remote API and shows the hits in a grid, with a
 * result count above it. The host activity must implement SearchActivityCallBack, which the
 * fragment calls to hide progress, toggle a no-result view and report scrolling.
 * getSearchMagazines skips a call while one is pending or when the keyword repeats, then enqueues
 * the request; both network outcomes end in setMagazines, which refills the shared mMagazines list
 * or falls back to showNoResult. The instance is retained, so the list built once in onCreate
 * survives configuration changes and each rebuilt adapter is handed that same list.
 */
package com.jaltetix.fragment.newsstand;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineIssuesActivity;
import com.jaltetix.activity.tablet.MagazineIssuesTabletActivity;
import com.jaltetix.adapter.MagazineGridAdapter;
import com.jaltetix.customview.MarginDecoration;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSearchMagazines;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment {
    private SearchActivityCallBack mSearchActivityCallback;

    private MagazineGridAdapter mMagazineAdapter;
    private List<Magazine> mMagazines;

    private TextView mTVResultCount;

    /**
     * Last keyword sent; empty means none, and getSearchMagazines compares against it to skip
     * repeated requests.
     */
    private String mSearchValue = "";
    private String mSearchResultText;

    public interface SearchActivityCallBack {
        void hideProgress();
        void showNoResultView(boolean isNoResult);
        void onResultScrolled();
    }

    private int mColumnCount;
    private boolean isInProgress;
    /**
     * Remembers whether the last outcome was empty, so a repeated keyword can restore the same
     * no-result state without a new request.
     */
    private boolean isNoResult = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails at attach time if the host does not implement the callback, rather than on the
            // first later call.
            mSearchActivityCallback = (SearchActivityCallBack) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SearchActivityCallBack");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mMagazines, mSearchValue and the flags across rotation;
        // onCreate then runs once, so the list is not recreated.
        setRetainInstance(true);

        mMagazines = new ArrayList<>();
        mSearchResultText = getResources().getString(R.string.search_result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.redesign_explore_pager_category_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.fragment_list_rv);

        mTVResultCount = view.findViewById(R.id.tv_result_count);
        mTVResultCount.setVisibility(View.VISIBLE);

        setupRecyclerView(recyclerView);
    }

    private void setupRecyclerView(RecyclerView view) {
        // Must be set before getItemDimen, which divides by it.
        mColumnCount = getColumnCount();

        view.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));

        mMagazineAdapter = new MagazineGridAdapter();
        mMagazineAdapter.setItemDimen(getItemDimen());
        // The adapter holds this same list object; setMagazines and showNoResult change it in
        // place and notify, so mMagazines must never be reassigned.
        mMagazineAdapter.setData(mMagazines);
        mMagazineAdapter.setOnItemClickListener(onMagazineItemClickListener);
        view.setAdapter(mMagazineAdapter);

        view.addItemDecoration(new MarginDecoration(getActivity()));

        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling (positive dy) is reported to the host.
                if (mSearchActivityCallback != null && 0 < dy) {
                    mSearchActivityCallback.onResultScrolled();
                }
            }
        });

        view.setOnTouchListener((v, event) -> {
            if (mSearchActivityCallback != null) {
                mSearchActivityCallback.onResultScrolled();
            }

            // Returning false leaves the touch unconsumed, so scrolling and item clicks still
            // work.
            return false;
        });
    }

    public boolean isInProgress() {
        return isInProgress;
    }

    public void getSearchMagazines(String searchValue) {
        // A call made while a request is pending is dropped, not queued, including an empty
        // keyword.
        if (isInProgress) {
            return;
        }

        // An empty keyword clears results and hides the no-result view, and resets mSearchValue so
        // the next keyword always counts as new.
        if (TextUtils.isEmpty(searchValue)) {
            showNoResult(false);

            mSearchValue = "";

            //Hide progress bar
            if (mSearchActivityCallback != null) {
                mSearchActivityCallback.hideProgress();
            }

            return;
        }

        // The same keyword twice, e.g. "cars" then "cars", makes no request; the stored isNoResult
        // is shown again instead.
        if (mSearchValue.equals(searchValue)) {
            //Hide progress bar
            if (mSearchActivityCallback != null) {
                mSearchActivityCallback.hideProgress();
                mSearchActivityCallback.showNoResultView(isNoResult);
            }

            return;
        }

        // Both are set before enqueueing, so overlapping calls return early and the response log
        // reports this keyword.
        isInProgress = true;
        mSearchValue = searchValue;

        JCSIPApi.getJcsipEndpoints().fetchMagazinesByKeyword(mSearchValue, 100).enqueue(new Callback<ResponseSearchMagazines>() {
            @Override
            public void onResponse(@NonNull Call<ResponseSearchMagazines> call, @NonNull Response<ResponseSearchMagazines> response) {
                List<Magazine> magazines = new ArrayList<>();

                // Each API model is wrapped in the app's Magazine; an invalid response leaves the
                // list empty, which setMagazines treats as no result.
                if (HttpValidator.validateResponse(response)) {
                    //Success
                    ResponseSearchMagazines dataMagazines = response.body();

                    for (com.jaltetix.models.jcsip.Magazine magazine : dataMagazines.getData()) {
                        magazines.add(new Magazine(magazine));
                    }
                } else {
                    Log.i(getClass().getName(), "Didn't find any result with \"" + mSearchValue + "\" keyword");
                }

                setMagazines(magazines);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseSearchMagazines> call, @NonNull Throwable t) {
                // A network failure passes null, handled the same as an empty result.
                setMagazines(null);
            }
        });
    }

    public void setMagazines(List<Magazine> magazines) {
        // Cleared first, so every outcome allows the next search.
        isInProgress = false;

        //Hide progress bar
        if (mSearchActivityCallback != null) {
            mSearchActivityCallback.hideProgress();
        }

        if (magazines == null || magazines.isEmpty()) {
            showNoResult(true);

            return;
        }

        // A single entry without an id is also treated as no result.
        if (magazines.size() == 1 && magazines.get(0).getId() == null) {
            showNoResult(true);

            return;
        }

        isNoResult = false;

        if (mSearchActivityCallback != null) {
            mSearchActivityCallback.showNoResultView(false);
        }

        // For example, 12 hits give "12 " followed by the search_result string.
        mTVResultCount.setText(magazines.size() + " " + mSearchResultText);

        mMagazines.clear();
        mMagazines.addAll(magazines);

        mMagazineAdapter.notifyDataSetChanged();
    }

    private int getColumnCount() {
        if (DeviceMetricsUtils.isTablet()) {
            if (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // Tablets use 3 columns in portrait and 4 in landscape; all other devices use 2.
                return 3;
            } else {
                return 4;
            }
        }

        return 2;
    }

    private int getItemDimen() {
        int displayWidth = DeviceMetricsUtils.getDisplayWidth();
        float margin = getResources().getDimension(R.dimen.redesign_recycle_margin);

        // displayWidth / mColumnCount is integer division before the float margin is subtracted,
        // then truncated: width 1080, 2 columns, margin 16 gives 540 - 3 * 16 = 492.
        return (int) ((displayWidth / mColumnCount) - (mColumnCount + 1) * margin);
    }

    MagazineGridAdapter.OnItemClickListener onMagazineItemClickListener = (position, view) -> {
        // The position indexes mMagazines, the same list the adapter displays.
        Magazine selectedMagazineObj = mMagazines.get(position);
        String selectedMagazineId = selectedMagazineObj.getId();
        String setID = selectedMagazineObj.getSetID();
        String setTitle = selectedMagazineObj.getSetTitle();

        startActivity(selectedMagazineObj, selectedMagazineId, setID, setTitle);
    };

    //Show magazine issues screen
    private void startActivity(Magazine magazine, String magazineID, String setID, String setTitle) {
        // Tablets open the tablet issues screen, others the phone one; both receive the same
        // extras.
        Intent intent = null;
        if (DeviceMetricsUtils.isTablet()) {
            intent = new Intent(getContext(), MagazineIssuesTabletActivity.class);
        } else {
            intent = new Intent(getContext(), MagazineIssuesActivity.class);
        }

        intent.putExtra("MAGAZINE", magazine)
                .putExtra("MAGAZINE_ID", magazineID)
                .putExtra("SET_ID", setID)
                .putExtra("MAGAZINE_TITLE", setTitle)
                .putExtra("navigated_from_search", true);

        startActivity(intent);
    }

    @Override
    public void onDetach() {
        // Cleared so responses arriving after detach skip the host calls.
        mSearchActivityCallback = null;

        super.onDetach();
    }

    private void showNoResult(boolean isVisible) {
        // Empties the shared list and count text; isNoResult ends up true on every call, even when
        // isVisible is false.
        mMagazines.clear();
        mMagazineAdapter.notifyDataSetChanged();

        mTVResultCount.setText("");

        isInProgress = false;

        if (mSearchActivityCallback != null) {
            mSearchActivityCallback.showNoResultView(isVisible);
        }

        isNoResult = true;
    }
}
