package com.jaltetix.fragment.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.R;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.adapter.libraryadapter.MyLibrary;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineViewerActivityDto;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the library screens: inflates the library layout, keeps the magazines and the list, and
 * offers the progress, empty view, connection check, reading and delete dialog.
 */
public abstract class AbstractLibrary extends Fragment {

    public static final String DELETE_DIALOG_TAG = "library_delete_dialog";

    protected List<Magazine> magazines = new ArrayList<>();
    /**
     * Set by the subclass in createView before calling super.createView.
     */
    protected MyLibrary adapter;
    protected RecyclerView libraryRecyclerView;
    /**
     * The position the delete dialog was shown for.
     */
    protected int deletePosition;

    private View noMagazineView;
    private ProgressViewStub progressViewStub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        createView(view);
        setToolbarInfo();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MessageDialogFragment.refreshMessageDialogFragmentListener(getActivity(), getPromptDialogListener(), DELETE_DIALOG_TAG);
    }

    public void createView(View view) {
        libraryRecyclerView = view.findViewById(R.id.rv_library);
        noMagazineView = view.findViewById(R.id.tv_library_no_magazine);
        progressViewStub = ProgressViewStub.create((FrameLayout) view.findViewById(R.id.layout_library_progress));
        adapter.setCoverWidth(calculateCoverWidth());
    }

    /**
     * @return the cover width in px of the list's rows
     */
    protected abstract int calculateCoverWidth();

    protected abstract String getMagazineDeleteConfirmationMessage();

    protected abstract void setToolbarInfo();

    protected abstract void loadMagazines();

    protected void showProgress() {
        progressViewStub.showProgress();
    }

    protected void hideProgress() {
        progressViewStub.hideProgress();
    }

    protected void updateMagazineList() {
        if (magazines == null || magazines.isEmpty()) {
            adapter.clearData();
            showNoMagazineView();
        } else {
            noMagazineView.setVisibility(View.GONE);
            adapter.setData(magazines);
        }
    }

    protected void showNoMagazineView() {
        noMagazineView.setVisibility(View.VISIBLE);
    }

    /**
     * @return whether the device is connected; when not, the no-connection dialog is shown, whose
     * retry comes back to this screen when it is an OnReTryConnectionListener
     */
    public boolean isConnectedToInternet() {
        if (NetworkUtils.isConnected()) {
            return true;
        }
        if (getActivity() != null && this instanceof OnReTryConnectionListener) {
            FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, false);
            FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment((OnReTryConnectionListener) this),
                    NoConnectionDialog.TAG);
        }
        return false;
    }

    protected void readMagazine(Magazine magazine) {
        if (magazine != null && getContext() != null) {
            MagazineViewerActivity.launch(getContext(), MagazineViewerActivityDto.of(magazine).withResult(false));
        }
    }

    /**
     * Asks to confirm removing the magazine at this position from the library. The orientation
     * stays locked while the dialog is shown; the subclass's dialog listeners restore it.
     */
    protected void showDeleteMagazineDialog(int position) {
        deletePosition = position;
        DeviceUtils.lockOrientation(getActivity());
        new MessageDialogFragment()
                .setDialogType(2)
                .setTitle(null)
                .setDescription(getMagazineDeleteConfirmationMessage())
                .setFirstButtonText(getString(R.string.library_delete_cancel))
                .setSecondButtonText(getString(R.string.delete))
                .setUniqueTag(DELETE_DIALOG_TAG)
                .setOnPromptDialogListener(getPromptDialogListener())
                .setOnDismissDialogListener(this instanceof MessageDialogFragment.OnDismissDialogListener
                        ? (MessageDialogFragment.OnDismissDialogListener) this : null)
                .showDialog(getFragmentManager());
    }

    private MessageDialogFragment.OnPromptDialogListener getPromptDialogListener() {
        return this instanceof MessageDialogFragment.OnPromptDialogListener
                ? (MessageDialogFragment.OnPromptDialogListener) this : null;
    }
}
