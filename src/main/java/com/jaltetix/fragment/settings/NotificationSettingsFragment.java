/*
 * Shows notification preference toggles in a RecyclerView, using ButterKnife to bind the list and
 * the toolbar. When the view is created it builds the adapter, adds a divider and wires the close
 * button to the hosting FragmentChangeActivity. It then loads the stored preference states from
 * shared preferences into the adapter.
 */
package com.jaltetix.fragment.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.adapter.NotificationSettingsAdapter;
import com.jaltetix.customview.DividerItemDecoration;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.utils.DrawableUtils;

public class NotificationSettingsFragment extends Fragment {

    public static NotificationSettingsFragment newFragment() {
        return new NotificationSettingsFragment();
    }

    /**
     * Package-private so the generated binding class can assign these fields directly.
     */
    @BindView(R.id.rv_notification)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Unbinder mUnbinder;

    private NotificationSettingsAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.notification_layout, container, false);
        // The Unbinder is kept so onDestroyView can release the bound view references.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new NotificationSettingsAdapter(getContext());
        recyclerView.setAdapter(mAdapter);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.shape_divider);
        recyclerView.addItemDecoration(itemDecorator);
        // The list's size does not depend on adapter content changes, so RecyclerView can skip
        // relayout of itself when items change.
        recyclerView.setHasFixedSize(true);

        setupToolbar();
        // Must run after mAdapter is created above, because setCurrentSettings writes into it.
        setCurrentSettings();
    }

    @Override
    public void onDestroyView() {
        // The bindings are cleared before super, and the adapter is dropped so the next
        // onViewCreated builds a fresh one.
        mUnbinder.unbind();
        super.onDestroyView();
        mAdapter = null;
    }

    private void setupToolbar() {
        Drawable meuIcon = DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close);
        toolbar.setNavigationIcon(meuIcon);
        // The host activity must be a FragmentChangeActivity or this cast fails.
        toolbar.setNavigationOnClickListener((view) -> {FragmentChangeActivity activity = (FragmentChangeActivity) getActivity();
            activity.removeDialogFragment();
        });
    }

    private void setCurrentSettings() {
        mAdapter.setButtonStates(SharedPreferenceUtils.getNotificationSettingsParams());
    }
}
