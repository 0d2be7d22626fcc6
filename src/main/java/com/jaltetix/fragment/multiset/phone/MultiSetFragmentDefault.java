package com.jaltetix.fragment.multiset.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewStubProxy;
import androidx.viewpager.widget.ViewPager;

import com.jaltetix.R;
import com.jaltetix.adapter.multiset.ViewPagerAdapter;
import com.jaltetix.databinding.FragmentMultisetBinding;
import com.jaltetix.fragment.multiset.AbstractMultisetFragment;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @see com.jaltetix.fragment.multiset.AbstractMultisetFragment
 */
public class MultiSetFragmentDefault extends AbstractMultisetFragment {

    private FragmentMultisetBinding binding;
    private ViewPagerAdapter viewPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The progress and no-magazine views are registered here. This runs before
        // onActivityCreated, whose fetch relies on them.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_multiset, container, false);
        initProgressView(binding.rootLayout);
        iniNoMagazineView(binding.viewStubNoMagazine);
        return binding.getRoot();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The super call runs first so selectedPos is restored before the pager listener can
        // overwrite it.
        super.onViewCreated(view, savedInstanceState);
        setupViewPager();
    }

    /**
     * @see AbstractMultisetFragment#initProgressView(FrameLayout)
     */
    @Override
    protected void initProgressView(FrameLayout view) {
        setProgressView(view);
    }


    /**
     * @see AbstractMultisetFragment#iniNoMagazineView(ViewStubProxy)
     */
    @Override
    protected void iniNoMagazineView(ViewStubProxy viewStubProxy) {
        setNoMagazineView(viewStubProxy);
    }

    /**
     * This method show data of multiset
     */
    @Override
    protected void showData() {
        // The adapter exists by now, because onViewCreated runs setupViewPager before
        // onActivityCreated calls this.
        viewPagerAdapter.setData(magazineSetList);
    }


    /**
     * It setup viewPager and load the multiset
     */

    private void setupViewPager() {
        // New with each view, as the binding and pager are: the retained instance gets a new child
        // fragment manager each time it is attached.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        if (binding != null) {
            final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // The value stored here is what onSaveInstanceState writes out.
                    selectedPos = position;
                    // The list is empty until a fetch succeeds, so no blur is attempted before
                    // data arrives.
                    if (CollectionUtils.isNotEmpty(magazineSetList))
                        blurBackground(magazineSetList.get(position).getCover(), binding.ivBlur);
                }
            };
            binding.pagerMagazineSets.setAdapter(viewPagerAdapter);
            binding.pagerIndicator.setViewPager(binding.pagerMagazineSets);
            // the dots follow the sets, which arrive after this
            viewPagerAdapter.registerDataSetObserver(binding.pagerIndicator.getDataSetObserver());
            binding.pagerMagazineSets.addOnPageChangeListener(onPageChangeListener);
            // apply the selection of the current page once the pager is laid out
            binding.pagerMagazineSets.post(() -> onPageChangeListener.onPageSelected(binding.pagerMagazineSets.getCurrentItem()));
        }
    }
}
