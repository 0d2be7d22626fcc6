package com.jaltetix.fragment.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jaltetix.R;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IActivityCallbacks;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the pages shown inside a DialogManagerFragment (login, create account, change
 * password, ...): page flipping inside the dialog, closing it, message dialogs, the keyboard and
 * the server calls to cancel when the page goes away.
 */
public abstract class DialogParentFragment extends Fragment implements IActivityCallbacks {

    /**
     * Told when a login started from a purchase has completed (the purchase goes on).
     */
    public interface OnLoginCompleteListener {
        void completePurchase();
    }

    /**
     * Server calls of this page; cancelled when the page is destroyed.
     */
    protected final List<Call> mCalls = new ArrayList<>();

    protected OnLoginCompleteListener mPurchaseListener;

    public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
        mPurchaseListener = listener;
    }

    /**
     * The purchase goes on once: a later login result reaching this page (AccountLogin keeps its
     * last listener) starts nothing.
     */
    protected void completePurchase() {
        OnLoginCompleteListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (listener != null) {
            listener.completePurchase();
        }
    }

    /**
     * Shows the fragment as the next page of the dialog (back goes to this page).
     */
    protected void flipPage(Fragment fragment, String tag) {
        if (getParentFragment() instanceof DialogManagerFragment) {
            ((DialogManagerFragment) getParentFragment()).flipPage(fragment, tag);
        }
    }

    /**
     * Goes back one page, or to the dialog's first page when toFirstPage is set. The first page
     * itself stays.
     */
    protected void flipBack(boolean toFirstPage) {
        if (!(getParentFragment() instanceof DialogManagerFragment) || !getParentFragment().isAdded()) {
            return;
        }
        DialogManagerFragment dialog = (DialogManagerFragment) getParentFragment();
        FragmentManager pages = dialog.getChildFragmentManager();
        if (pages.getBackStackEntryCount() <= 1) {
            return;
        }
        if (!toFirstPage) {
            dialog.flipBack();
        } else if (getActivity() != null && !getActivity().isFinishing()) {
            pages.popBackStack(pages.getBackStackEntryAt(0).getId(), 0);
        }
    }

    /**
     * Closes the whole dialog through the host activity.
     */
    protected void closeDialog() {
        hideKeyBoard(getView());
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogFragmentListener) {
            ((DialogFragmentListener) activity).removeDialogFragment();
        } else if (getParentFragment() != null && getParentFragment().isAdded()) {
            Fragment dialog = getParentFragment();
            dialog.getParentFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    protected void showMessageDialog(int dialogType, String message, String title) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new MessageDialogFragment()
                .setDialogType(dialogType)
                .setTitle(title)
                .setDescription(message)
                .setUniqueTag(getClass().getCanonicalName())
                .showDialog(activity.getSupportFragmentManager());
    }

    protected void showNoInternetDialog() {
        if (getContext() != null) {
            showMessageDialog(1, getString(R.string.accounts_no_internet_message), getString(R.string.accounts_no_internet_title));
        }
    }

    protected void hideKeyBoard(View view) {
        if (view == null || getContext() == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onDestroy() {
        for (Call call : mCalls) {
            if (call != null) {
                call.cancel();
            }
        }
        mCalls.clear();
        super.onDestroy();
    }
}
