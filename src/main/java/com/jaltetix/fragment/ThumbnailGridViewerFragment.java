/*
 * Shows the pages of a document as a grid of numbered thumbnails, driven by ThumbnailGridViewData
 * that an activity-scoped view model emits. onCreateView builds the RecyclerView and its
 * GridLayoutManager, and onViewCreated subscribes to the view model. Each emitted data object goes
 * through handleGridData into displayView, which updates the host toolbar, works out the item
 * count and selected item, builds a NumberedAdapter, and sets the span count through
 * setGridNumColumns. A tapped item pops this fragment off the back stack and, in preview mode,
 * reports the tapped page to the BackPressedListener. The host activity must implement
 * OnToolbarChangeListener.
 */
package com.jaltetix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.adapter.NumberedAdapter;
import com.jaltetix.customview.MarginDecoration;
import com.jaltetix.data.ThumbnailGridViewData;
import com.jaltetix.interfaces.BackPressedListener;
import com.jaltetix.interfaces.OnToolbarChangeListener;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;
import com.jaltetix.viewmodel.ThumbnailViewDataViewModel;

import java.util.List;

/**
 * A Fragment to implement thumbnail grid view
 * Keeps data while device is rotating
 */
public class ThumbnailGridViewerFragment extends Fragment {
    private RecyclerView thumbnailRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private OnToolbarChangeListener toolbarCallback;
    private BackPressedListener backPressedListener;

    /**
     * selectedIndex is the adapter item to highlight and scroll to, while selectedPos is a page
     * position; selectedPos is set from the view data only in the portrait spread case, and from
     * the tag of a tapped item.
     */
    private int selectedIndex, selectedPos;
    private boolean isFromLandscape;
    private NumberedAdapter thumbnailGridAdapter;
    private ThumbnailGridViewData data;

    /**
     * previewPagePositions and isPreview are set only when the view data carries preview
     * positions; in that case the page count is the size of this list rather than the data's page
     * count.
     */
    private List<Integer> previewPagePositions;
    private boolean isPreview;

    public static ThumbnailGridViewerFragment newFragment(BackPressedListener backPressListener) {
        ThumbnailGridViewerFragment frag = new ThumbnailGridViewerFragment();
        frag.setBackPressListener(backPressListener);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps these fields across rotation, including the listener given
        // to newFragment, which is held only in a field and not in arguments.
        setRetainInstance(true);
    }

    /**
     * Init view model provider for grid views.
     */
    private void initViewModelProvider() {
        // Orientation is captured once per view creation and later passed to the adapter along
        // with the selection.
        isFromLandscape = DeviceUtils.isLandscape(getContext());

        // The view model is scoped to the activity, so its data outlives this fragment's view;
        // observing with the view lifecycle owner delivers updates only while the view exists,
        // which is when displayView can touch the RecyclerView.
        ViewModelProvider provider = new ViewModelProvider(requireActivity(),
                new SavedStateViewModelFactory(requireActivity().getApplication(), this));
        ThumbnailViewDataViewModel model = provider.get(ThumbnailViewDataViewModel.class);
        model.getThumbnailGridViewData().observe(getViewLifecycleOwner(), this::handleGridData);
    }

    /**
     * Handle data from view model.
     */
    private void handleGridData(ThumbnailGridViewData viewData) {
        if (viewData != null) {
            if (viewData.getPreviewPagePositions() != null) {
                previewPagePositions = viewData.getPreviewPagePositions();
                isPreview = true;
            }

            data = viewData;
            displayView();
        } else {
            LogUtils.e("ThumbnailGridViewData is null!");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast makes the host activity's interface a hard requirement; displayView calls
            // it on every data update until onDetach clears it.
            toolbarCallback = (OnToolbarChangeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_layout, container, false);
        thumbnailRecyclerView = view.findViewById(R.id.recycler_view);
        thumbnailRecyclerView.addItemDecoration(new MarginDecoration(getActivity(), R.dimen.redesign_thumbnail_margin));
        // One column is a placeholder; setGridNumColumns replaces it once data arrives.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        thumbnailRecyclerView.setLayoutManager(gridLayoutManager);
        thumbnailRecyclerView.setHasFixedSize(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModelProvider();
    }

    private void displayView() {
        final int directionFrom = data.getDirectionFrom();
        toolbarCallback.onPercentVisibilityChanged(false);
        // A directionFrom of 0 means page preview; any other value shows the share title, and the
        // tap handler below also checks this value.
        if (directionFrom == 0) {
            toolbarCallback.onTitleChanged(getResources().getString(R.string.title_page_preview));
        }
        else {
            toolbarCallback.onTitleChanged(getResources().getString(R.string.title_share_from));
        }

        int pageCount = isPreview ? previewPagePositions.size() : data.getPageCount();
        int itemCount;
        // Spread layouts pair pages, so there are half as many items plus one: 10 pages give 10 /
        // 2 + 1 = 6 items and 9 pages give 9 / 2 + 1 = 5; single_spread keeps one item per page.
        if (data.getLayoutType().equals("single_spread")) {
            itemCount = pageCount;
        }
        else {
            itemCount = pageCount / 2 + 1;
        }

        // The adapter also receives whether the page count is even.
        thumbnailGridAdapter = new NumberedAdapter(getContext(), itemCount, pageCount % 2 == 0);

        // This must follow the adapter's creation, because setGridNumColumns configures the
        // adapter as well as the span count.
        setGridNumColumns();
        // In portrait spread layout a page position maps to its spread item: position 4 gives item
        // 2, position 5 gives item 3; otherwise the position is used as the item index directly.
        if (JaltetixApplication.isOrientationPortrait() && !data.getLayoutType().equals("single_spread")) {
            selectedPos = data.getSelectedPosition();
            if ((selectedPos % 2 == 0)) {
                selectedIndex = selectedPos / 2;
            } else {
                selectedIndex = selectedPos / 2 + 1;
            }
        }
        else {
            selectedIndex = data.getSelectedPosition();
        }

        thumbnailGridAdapter.setSelectedPos(selectedIndex, selectedPos, isFromLandscape);
        //scroll to selected position
        gridLayoutManager.scrollToPosition(selectedIndex);

        thumbnailRecyclerView.setAdapter(thumbnailGridAdapter);

        thumbnailGridAdapter.setItemClickListener((position, view) -> {
            // The tag of the tapped item view must hold an Integer page position or the cast
            // fails.
            selectedPos = (int)view.getTag();
            //go back straight away
            getParentFragmentManager().popBackStack();
            if (backPressedListener != null) {
                //if number is tapped go to page
                if (directionFrom == 0)
                    backPressedListener.onBackPressed(selectedPos);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        toolbarCallback = null;
    }

    /**
     * A null argument leaves any earlier listener in place.
     */
    private void setBackPressListener(BackPressedListener backPressedListener) {
        if (backPressedListener != null)
            this.backPressedListener = backPressedListener;
    }

    private void setGridNumColumns() {
        int spanCount;

        // Portrait gives 1 column on phones and 2 on tablets, doubled to 2 or 4 for single_spread;
        // landscape gives 2 on phones and 3 on tablets.
        if (JaltetixApplication.isOrientationPortrait()) {
            spanCount = DeviceMetricsUtils.isTablet() ? 2 : 1;
            if (data.getLayoutType().equals("single_spread")) {
                spanCount *= 2;
            }

            gridLayoutManager.setSpanCount(spanCount);
        }
        else {
            spanCount = DeviceMetricsUtils.isTablet() ? 3 : 2;
            gridLayoutManager.setSpanCount(spanCount);
        }

        thumbnailGridAdapter.setMagazineSize(data.getWidth(), data.getHeight());
        thumbnailGridAdapter.setPreviewPagePositions(previewPagePositions);
        thumbnailGridAdapter.setLayoutType(data.getLayoutType());
        thumbnailGridAdapter.setMagazineInfo(data.getMagazineId(), data.getLastModified());
        // The adapter sizes each item from the same span count that the layout manager uses.
        thumbnailGridAdapter.setItemSize(spanCount);
    }
}
