/*
 * Shows an update dialog whose type arrives through arguments; only the "available" type gets a
 * close button in the toolbar and makes onBackPressed return true. The update button opens the
 * Play Store listing. Closing through the toolbar or pressing back records, in preferences, a next
 * display time three days later.
 */
package com.jaltetix.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.DialogParentFragment;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.IntentUtils;

public class UpdateFragment extends DialogParentFragment implements View.OnClickListener, IActivityCallbacks {

    public static final String ARG_UPDATE_DIALOG_TYPE = "update_dialog_type";
    public static final String UPDATE_AVAILABLE = "available";

    private final int DAY_COUNT = 3;
    /**
     * 3 * 24 * 60 * 60 * 1000 gives 259,200,000 ms; the long literal makes the final product a
     * long.
     */
    private final long UPDATE_INTERVAL = DAY_COUNT * 24 * 60 * 60 * 1000l; //3 days

    private String mUpdateDialogType;

    public UpdateFragment() {
    }

    public static UpdateFragment newFragment(String updateDialogType) {
        UpdateFragment fragment = new UpdateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_UPDATE_DIALOG_TYPE, updateDialogType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, as newFragment sets them, and the type must be non-null,
        // since isUpdateAvailable calls equals on it.
        mUpdateDialogType = getArguments().getString(ARG_UPDATE_DIALOG_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button btnUpdate = view.findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);

        // Only the "available" dialog type gets a close button in the toolbar.
        if (isUpdateAvailable()) {
            setupToolbar();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update) {  //go to PlayStore
            IntentUtils.launchInPlayStore(getContext(), "com.jaltetix.caravannsw");
        }
    }

    @Override
    public boolean onBackPressed() {
        storeUpdateDisplayTime();
        return isUpdateAvailable();
    }

    private void setupToolbar() {
        Toolbar toolbarHelp = getView().findViewById(R.id.toolbar);
        Drawable backArrow = DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close);
        toolbarHelp.setNavigationIcon(backArrow);
        toolbarHelp.setNavigationOnClickListener(view -> {
            storeUpdateDisplayTime();
            closeDialog();
        });
    }

    private boolean isUpdateAvailable() {
        return mUpdateDialogType.equals(UPDATE_AVAILABLE);
    }

    private void storeUpdateDisplayTime() {
        //store next display time in prefs to show again in 3 days
        SharedPreferenceUtils.storeLongInPreference("UPDATE_DISPLAY_TIME", System.currentTimeMillis() + UPDATE_INTERVAL);
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
