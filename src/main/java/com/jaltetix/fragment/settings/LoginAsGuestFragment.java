/*
 * Offers one button that creates a guest account through GuestManager, then either continues a
 * pending purchase or closes the dialog. createGuest checks the connection, shows the spinner and
 * waits for GuestManager's callback. On failure it shows an error dialog and stays on this page.
 * When the inherited purchase listener is set, the page flips back and completePurchase runs.
 * Otherwise the overridden closeDialog tells the optional dismiss listener before the parent
 * closes the dialog.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.jaltetix.R;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.interfaces.OnDialogDismissListener;
import com.jaltetix.manager.GuestManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.NetworkUtils;

/**
 * Page of the login dialog that lets the user go on as a guest: a guest account is made on the
 * server. Opened from a purchase, the purchase then goes on; otherwise the dialog closes.
 */
public class LoginAsGuestFragment extends DialogParentFragment {

    /**
     * Set only by newFragment. When it is null, nobody is told that the dialog closed.
     */
    private OnDialogDismissListener mOnDialogDismissListener;
    private ProgressViewStub mProgressViewStub;

    public static LoginAsGuestFragment newFragment(OnDialogDismissListener listener) {
        LoginAsGuestFragment fragment = new LoginAsGuestFragment();
        fragment.mOnDialogDismissListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_as_guest, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FrameLayout layoutRoot = view.findViewById(R.id.layout_root);
        mProgressViewStub = ProgressViewStub.create(layoutRoot);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> createGuest());
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_back));
        toolbar.setNavigationOnClickListener(v -> flipBack(false));
    }

    private void createGuest() {
        // Without a connection, nothing is sent and the spinner never shows.
        if (!NetworkUtils.isConnected()) {
            showNoInternetDialog();
            return;
        }
        mProgressViewStub.showProgress();
        GuestManager.getInstance().createGuestAccount(result -> {
            // The answer can arrive after the page is gone. Stopping here avoids touching views
            // and calling getString on a detached fragment, which would throw
            // IllegalStateException.
            if (!isAdded()) {
                return;
            }
            mProgressViewStub.hideProgress();
            if (!result) {
                showMessageDialog(1, getString(R.string.accounts_guest_failed), getString(R.string.error));
            } else if (mPurchaseListener != null) {
                flipBack(true);
                completePurchase();
            } else {
                closeDialog();
            }
        });
    }

    @Override
    protected void closeDialog() {
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDialogDismiss();
        }
        super.closeDialog();
    }
}
