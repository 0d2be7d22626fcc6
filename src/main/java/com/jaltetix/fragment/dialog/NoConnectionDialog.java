/*
 * Shows a retry and close dialog and reports the outcome to the listener given to newFragment.
 * mRetried links the retry button to onDismiss, which also runs afterwards. Because the listener
 * lives in a field, a dialog rebuilt by the framework has no listener.
 */
package com.jaltetix.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jaltetix.R;
import com.jaltetix.interfaces.OnReTryConnectionListener;

/**
 * Tells the user there is no connection. Retry closes it and calls onReTry; closing it any other
 * way calls onDismiss.
 */
public class NoConnectionDialog extends DialogFragment {
    public static final String TAG = NoConnectionDialog.class.getCanonicalName();

    /**
     * Set only by newFragment; when it is null, both callbacks are skipped.
     */
    private OnReTryConnectionListener mListener;
    private boolean mRetried;

    public static NoConnectionDialog newFragment(OnReTryConnectionListener listener) {
        NoConnectionDialog dialog = new NoConnectionDialog();
        dialog.mListener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.news_no_connection_title)
                .setMessage(R.string.news_no_connection_message)
                .setPositiveButton(R.string.news_retry, (dialog, which) -> {
                    // Set before onReTry so the dismiss that follows this button does not also
                    // call onDismiss.
                    mRetried = true;
                    if (mListener != null) {
                        mListener.onReTry();
                    }
                })
                .setNegativeButton(R.string.close, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismiss during a configuration change is not reported, since the user did not close
        // the dialog.
        if (!mRetried && mListener != null && getActivity() != null && !getActivity().isChangingConfigurations()) {
            mListener.onDismiss();
        }
    }
}
