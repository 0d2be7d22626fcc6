/*
 * Keeps a private copy of the magazine sets and builds one MultisetPageFragment per set when the
 * pager asks for it. setData replaces the copy and asks the pager to refresh. Because
 * getItemPosition always answers POSITION_NONE, every refresh drops and rebuilds all pages instead
 * of matching old fragments to new sets.
 */
package com.jaltetix.adapter.multiset;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaltetix.data.MagazineSetList;
import com.jaltetix.fragment.multiset.MultisetPageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One pager page per magazine set.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<MagazineSetList.Response.Mag> mData = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fragmentManager) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state, while its neighbours stay merely started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Replaces the pages; the pager attached to this adapter refreshes.
     */
    public void setData(List<MagazineSetList.Response.Mag> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return MultisetPageFragment.newFragment(mData.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mData.size();
    }
}
