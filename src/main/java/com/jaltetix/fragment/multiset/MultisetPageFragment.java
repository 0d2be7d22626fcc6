/*
 * One page of the multiset pager, built only from the set's id, title, description and cover
 * stored in its arguments, so the page can be rebuilt from them alone. Both the cover loading and
 * a tap that opens the set's issues go through the parent fragment, which must be an
 * AbstractMultisetFragment.
 */
package com.jaltetix.fragment.multiset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltetix.data.MagazineSetList;
import com.jaltetix.databinding.FragmentMultisetPageBinding;

/**
 * One page of the multiset pager: a set's cover, title and description. Tapping it opens the
 * set's issues through the parent multiset fragment.
 */
public class MultisetPageFragment extends Fragment {
    private static final String KEY_ID = "set_id";
    private static final String KEY_TITLE = "set_title";
    private static final String KEY_DESCRIPTION = "set_description";
    private static final String KEY_COVER = "set_cover";

    /**
     * Only these four strings are copied into the arguments; the page never holds the Mag itself.
     */
    public static MultisetPageFragment newFragment(MagazineSetList.Response.Mag mag) {
        MultisetPageFragment fragment = new MultisetPageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ID, mag.getId());
        args.putString(KEY_TITLE, mag.getTitle());
        args.putString(KEY_DESCRIPTION, mag.getDescription());
        args.putString(KEY_COVER, mag.getCover());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentMultisetPageBinding binding = FragmentMultisetPageBinding.inflate(inflater, container, false);
        Bundle args = requireArguments();
        binding.tvTitle.setText(args.getString(KEY_TITLE));
        binding.tvDescription.setText(args.getString(KEY_DESCRIPTION));
        // One listener serves both the root layout and the image, so a tap on either opens the set
        // by its stored id.
        View.OnClickListener openSet = v -> openSet(args.getString(KEY_ID));
        binding.setOnLayoutRootClickListener(openSet);
        binding.setOnViewImageClickListener(openSet);
        getSetsFragment().displayImage(args.getString(KEY_COVER), binding.viewImage);
        return binding.getRoot();
    }

    private void openSet(String setId) {
        getSetsFragment().navigateToNextScreen(requireActivity(), setId);
    }

    /**
     * requireParentFragment throws when the page has no parent fragment, and the cast fails unless
     * that parent is an AbstractMultisetFragment.
     */
    private AbstractMultisetFragment getSetsFragment() {
        return (AbstractMultisetFragment) requireParentFragment();
    }
}
