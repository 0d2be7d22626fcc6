package com.jaltetix.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Message dialog with a title, a description and one or two buttons.
 * <ul>
 * <li>type 0: confirm; one button that approves, not cancelable;</li>
 * <li>type 1: message; one button;</li>
 * <li>type 2: two buttons; the first closes (cancel), the second approves.</li>
 * </ul>
 * A button that approves calls {@link OnPromptDialogListener#onDialogApproved()}; every button then
 * closes the dialog with {@link OnDismissDialogListener#onDialogDismissed()}, Back or a touch outside
 * (and the first button of type 2) with {@link OnDismissDialogListener#onDialogCanceled()}.
 * Listeners are not kept across recreation: {@link #refreshMessageDialogFragmentListener} sets the
 * prompt listener again on the dialog shown with the same unique tag.
 */
public class MessageDialogFragment extends DialogFragment {

    public interface OnPromptDialogListener {
        void onDialogApproved();
    }

    public interface OnDismissDialogListener {
        void onDialogDismissed();

        void onDialogCanceled();
    }

    private static final String KEY_TYPE = "dialog_type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_FIRST_BUTTON = "first_button";
    private static final String KEY_SECOND_BUTTON = "second_button";
    private static final String KEY_UNIQUE_TAG = "unique_tag";
    private static final String DEFAULT_TAG = MessageDialogFragment.class.getCanonicalName();

    private OnPromptDialogListener mPromptListener;
    private OnDismissDialogListener mDismissListener;
    private boolean mCanceled;

    public MessageDialogFragment() {
        setArguments(new Bundle());
    }

    public MessageDialogFragment setDialogType(int dialogType) {
        getArguments().putInt(KEY_TYPE, dialogType);
        return this;
    }

    public MessageDialogFragment setTitle(String title) {
        getArguments().putString(KEY_TITLE, title);
        return this;
    }

    public MessageDialogFragment setDescription(String description) {
        getArguments().putString(KEY_DESCRIPTION, description);
        return this;
    }

    public MessageDialogFragment setUniqueTag(String uniqueTag) {
        getArguments().putString(KEY_UNIQUE_TAG, uniqueTag);
        return this;
    }

    public MessageDialogFragment setFirstButtonText(String text) {
        getArguments().putString(KEY_FIRST_BUTTON, text);
        return this;
    }

    public MessageDialogFragment setSecondButtonText(String text) {
        getArguments().putString(KEY_SECOND_BUTTON, text);
        return this;
    }

    public MessageDialogFragment setOnPromptDialogListener(OnPromptDialogListener listener) {
        mPromptListener = listener;
        return this;
    }

    public MessageDialogFragment setOnDismissDialogListener(OnDismissDialogListener listener) {
        mDismissListener = listener;
        return this;
    }

    public void showDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        String tag = getArguments().getString(KEY_UNIQUE_TAG);
        show(fragmentManager, tag != null ? tag : DEFAULT_TAG);
    }

    /**
     * Sets the prompt listener again on the dialog with this unique tag, if one is shown (after
     * the activity was recreated).
     */
    public static void refreshMessageDialogFragmentListener(FragmentActivity activity, OnPromptDialogListener listener, String uniqueTag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(uniqueTag);
        if (fragment instanceof MessageDialogFragment) {
            ((MessageDialogFragment) fragment).mPromptListener = listener;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int type = args.getInt(KEY_TYPE, 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = args.getString(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(args.getString(KEY_DESCRIPTION));
        String first = args.getString(KEY_FIRST_BUTTON);
        if (type == 2) {
            String second = args.getString(KEY_SECOND_BUTTON);
            builder.setNegativeButton(first != null ? first : getString(android.R.string.cancel), (dialog, which) -> cancelDialog());
            builder.setPositiveButton(second != null ? second : getString(android.R.string.ok), (dialog, which) -> approve());
        } else {
            builder.setPositiveButton(first != null ? first : getString(android.R.string.ok), (dialog, which) -> approve());
        }
        setCancelable(type != 0);
        return builder.create();
    }

    private void approve() {
        if (mPromptListener != null) {
            mPromptListener.onDialogApproved();
        }
    }

    private void cancelDialog() {
        mCanceled = true;
        if (mDismissListener != null) {
            mDismissListener.onDialogCanceled();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        cancelDialog();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!mCanceled && mDismissListener != null) {
            mDismissListener.onDialogDismissed();
        }
    }
}
