/*
 * Shows a text screen whose title and body come from string resource ids given at creation.
 * newInstance puts the ids in the fragment arguments, onCreate copies them into fields, and
 * onViewCreated fills the toolbar title, the joined body text and the back icon. The hardware back
 * key and the toolbar navigation button both go through backFragment, which pops the fragment back
 * stack.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jaltetix.R;
import com.jaltetix.utils.DrawableUtils;

public class PrivacyPolicyContentFragment extends Fragment {

    private static final String TITLE_KEY = "title_key";
    private static final String DESCRIPTION_KEY = "description_key";

    private int titleId;
    private int[] descriptionIds;

    /**
     * The ids go in the arguments Bundle rather than in fields because Android rebuilds fragments
     * with the empty constructor and restores only the arguments. Calling with no description ids
     * gives an empty array, which leaves the body empty.
     */
    public static PrivacyPolicyContentFragment newInstance(int titleId, int... descriptionsIds) {
        Bundle args = new Bundle();
        args.putInt(TITLE_KEY, titleId);
        args.putIntArray(DESCRIPTION_KEY, descriptionsIds);

        PrivacyPolicyContentFragment fragment = new PrivacyPolicyContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A fragment made without newInstance has no arguments, so titleId stays 0 and
        // descriptionIds stays null. setupTitle and setupContent use these, so the fragment relies
        // on being built through newInstance.
        Bundle args = getArguments();

        if (args != null) {
            titleId = args.getInt(TITLE_KEY);
            descriptionIds = args.getIntArray(DESCRIPTION_KEY);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy_policy, container, false);
        handleBackPressAction(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupTitle(view);
        setupContent(view);
        setupToolbar(view);

        // Runs again after the views are filled so the root view takes focus once more. The key
        // listener set in onCreateView is simply replaced.
        handleBackPressAction(view);
    }

    private void handleBackPressAction(View view) {
        if (view != null) {
            // The root view needs to be focusable in touch mode to hold focus and receive key
            // events on a touch screen.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // Releasing back pops the stack and returns false, so the event still reaches other
            // handlers. The back press-down is consumed here; other keys, such as volume, are not.
            view.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backFragment();
                    return false;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
        }
    }

    private void backFragment() {
        // Nothing is popped while the fragment is detached or the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getFragmentManager().popBackStack();
        }
    }

    private void setupTitle(View view) {
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(getString(titleId));
    }

    private void setupContent(View view) {
        TextView descriptionTextView = view.findViewById(R.id.description_tv);
        StringBuilder builder = new StringBuilder();
        // Strings are appended with no separator, so ids for "A." and "B." give "A.B.". Each
        // resource has to carry its own spacing or line breaks.
        for(int descId : descriptionIds) {
            builder.append(getString(descId));
        }
        descriptionTextView.setText(builder);
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_back));
        toolbar.setNavigationOnClickListener(v -> backFragment());
    }

}
