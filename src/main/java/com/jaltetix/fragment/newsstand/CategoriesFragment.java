/*
 * Runs in one of two modes, chosen by its arguments. With no arguments, it fetches the top
 * categories and both image URLs, shows them in a two-column grid, and on a tap adds a new
 * instance of itself to content_frame that carries the tapped TopCategory and both URLs. With
 * those arguments, it fetches nothing and gives the adapter the category, titled by its name. In
 * the top mode, mCategories stays null until the fetch succeeds, so taps before then do nothing.
 */
package com.jaltetix.fragment.newsstand;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.adapter.TypesWithCategoryAdapter;
import com.jaltetix.customview.MarginDecoration;
import com.jaltetix.data.category.CategoryApi;
import com.jaltetix.data.category.ResponseCategories;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The top categories from the server with their images; tapping one opens this screen again with
 * its subcategories.
 */
public class CategoriesFragment extends Fragment implements IActivityCallbacks {
    /**
     * These three keys exist only in the sub mode; the public newFragment sets no arguments at
     * all.
     */
    private static final String KEY_TOP_CATEGORY = "top_category";
    private static final String KEY_TOP_CATEGORY_URL = "top_category_url";
    private static final String KEY_SUB_CATEGORY_URL = "sub_category_url";
    private static final int COLUMN_COUNT = 2;

    private TypesWithCategoryAdapter mAdapter;
    /**
     * Only a successful fetch sets this; openTopCategory needs it for the URLs it passes on.
     */
    private ResponseCategories.Data mCategories;

    public static CategoriesFragment newFragment() {
        return new CategoriesFragment();
    }

    private static CategoriesFragment newFragment(TopCategory topCategory, String topCategoryUrl, String subCategoryUrl) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_TOP_CATEGORY, topCategory);
        args.putString(KEY_TOP_CATEGORY_URL, topCategoryUrl);
        args.putString(KEY_SUB_CATEGORY_URL, subCategoryUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_categories);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMN_COUNT));
        recyclerView.addItemDecoration(new MarginDecoration(requireContext()));
        float margin = getResources().getDimension(R.dimen.redesign_recycle_margin);
        mAdapter = new TypesWithCategoryAdapter();
        // Each cell's size is half the display width less two margins. For example, 1080 px wide
        // with a 16 px margin gives 540 - 32 = 508 px.
        mAdapter.setItemDimen((int) (DeviceMetricsUtils.getDisplayWidth() / COLUMN_COUNT - 2 * margin));
        recyclerView.setAdapter(mAdapter);

        if (getActivity() instanceof FragmentChangeActivity) {
            ((FragmentChangeActivity) getActivity()).setToolbarIcon(R.drawable.ic_back);
        }
        Bundle args = getArguments();
        // The presence of the top category key picks the sub mode; an instance from newFragment()
        // takes the else branch.
        if (args != null && args.containsKey(KEY_TOP_CATEGORY)) {
            TopCategory topCategory = (TopCategory) args.getSerializable(KEY_TOP_CATEGORY);
            setTitle(topCategory.getName());
            mAdapter.setCategoryUrls(args.getString(KEY_TOP_CATEGORY_URL), args.getString(KEY_SUB_CATEGORY_URL));
            mAdapter.setTopCategory(topCategory);
        } else {
            setTitle(getString(R.string.news_categories));
            // Only the top mode sets a click listener; in the sub mode this fragment registers
            // none.
            mAdapter.setOnItemClickListener(this::openTopCategory);
            fetchCategories();
        }
    }

    private void setTitle(String title) {
        if (getActivity() instanceof OnToolbarTitleListener) {
            ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged(title);
        }
    }

    /**
     * Back from a category's subcategories shows the top categories again, under their title.
     */
    @Override
    public boolean onBackPressed() {
        // Arguments exist only in the sub mode, so only there is the top title restored. Both
        // modes report the press as handled.
        if (getArguments() != null) {
            setTitle(getString(R.string.news_categories));
        }
        return true;
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void fetchCategories() {
        CategoryApi.getEndpoints().fetchCategories().enqueue(new Callback<ResponseCategories>() {
            @Override
            public void onResponse(Call<ResponseCategories> call, Response<ResponseCategories> response) {
                // A failed or empty response leaves the grid empty and mCategories null; onFailure
                // does the same, with no message and no retry.
                if (HttpValidator.validateResponse(response) && response.body().data != null) {
                    mCategories = response.body().data;
                    mAdapter.setCategoryUrls(mCategories.topCategoryUrl, mCategories.subCategoryUrl);
                    mAdapter.setTopCategories(mCategories.categories);
                }
            }

            @Override
            public void onFailure(Call<ResponseCategories> call, Throwable t) {
            }
        });
    }

    private void openTopCategory(int position) {
        // Negative positions, and taps before the categories have loaded, are ignored.
        if (position < 0 || mCategories == null) {
            return;
        }
        // In the top mode, the adapter's items are the TopCategory entries set from the response.
        TopCategory topCategory = (TopCategory) mAdapter.getItem(position);
        // The new instance carries the tapped category and the two URLs from the same response, so
        // it needs no fetch of its own.
        FragmentUtils.add(getActivity(), R.id.content_frame,
                newFragment(topCategory, mCategories.topCategoryUrl, mCategories.subCategoryUrl), true, "content");
    }
}
