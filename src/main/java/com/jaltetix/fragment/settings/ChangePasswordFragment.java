/*
 * Runs a change-password screen: three password fields that are submitted by a button or by the
 * IME done action on the last field. The input is checked locally first and then sent through
 * RemoteApiManager while a progress overlay is shown. On success the new password is stored in
 * shared preferences and a success dialog closes the screen when confirmed. Server errors show
 * AuthManager's message, and offline attempts show a no-internet dialog. hideKeyBoard,
 * closeDialog, showMessageDialog, showNoInternetDialog and mCalls come from DialogParentFragment.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltetix.R;
import com.jaltetix.customview.PasswordEditText;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.auth.AuthManager;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends DialogParentFragment implements View.OnClickListener {

    /**
     * Assigned in onViewCreated; clearFocus and changePasswordAction must not run before then.
     */
    private PasswordEditText etCurrent;
    private PasswordEditText etNew;
    private PasswordEditText etRetypeNew;
    private ProgressViewStub mProgressViewStub;
    /**
     * Created once in onCreate; because the instance is retained, it survives configuration
     * changes.
     */
    private RemoteApiManager remoteApiManager;

    public static ChangePasswordFragment getInstance() {
        return new ChangePasswordFragment();
    }

    public ChangePasswordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the API manager and pending callbacks, while onViewCreated
        // rebinds the views each time.
        setRetainInstance(true);
        remoteApiManager = new RemoteApiManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstanceState) {
        return inflater.inflate(R.layout.change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) view.findViewById(R.id.layout_root);
        TextInputLayout titleCurrent = (TextInputLayout) view.findViewById(R.id.layout_current_password);
        TextInputLayout titleNew = (TextInputLayout) view.findViewById(R.id.layout_new_password);
        TextInputLayout titleRetypeNew = (TextInputLayout) view.findViewById(R.id.layout_retype_new_password);
        etCurrent = (PasswordEditText) titleCurrent.findViewById(R.id.et_current_password);
        // The back listener on each field clears focus and hides the keyboard.
        etCurrent.setBackListener(this::clearFocus);
        // NEXT moves between the first two fields; DONE on the last field triggers submission.
        etCurrent.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etNew = (PasswordEditText) titleNew.findViewById(R.id.et_new_password);
        etNew.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etNew.setBackListener(this::clearFocus);
        etRetypeNew = (PasswordEditText) titleRetypeNew.findViewById(R.id.et_retype_new_password);
        etRetypeNew.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etRetypeNew.setBackListener(this::clearFocus);
        Button btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        // Tapping empty space clears focus, and the click sound is turned off for that tap.
        root.setOnClickListener(v -> clearFocus());
        root.setSoundEffectsEnabled(false);
        etCurrent.setHint(getResources().getString(R.string.change_password_current));
        etNew.setHint(getResources().getString(R.string.change_password_new));
        etRetypeNew.setHint(getResources().getString(R.string.change_password_retype_new));
        setupToolbar(view);
        // DONE on the retype field submits exactly as the button does; other actions return false
        // so default handling continues.
        etRetypeNew.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus();
                changePasswordAction();
                return true;
            }
            return false;
        });
        // Attaches the progress overlay to root, so it must come after root is found.
        mProgressViewStub = ProgressViewStub.create(root);
    }

    private void setupToolbar(View parent) {
        Toolbar toolbar = (Toolbar) parent.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close));
        toolbar.setNavigationOnClickListener(view -> closeDialog());
    }

    @Override
    public void onClick(View v) {
        // Every click clears focus before it is dispatched.
        clearFocus();
        switch (v.getId()) {
            case R.id.btn_submit: {
                changePasswordAction();
                break;
            }
        }
    }

    /**
     * The keyboard is hidden through etCurrent whichever field had focus, and focus is then
     * removed from all three.
     */
    void clearFocus() {
        hideKeyBoard(etCurrent);
        etCurrent.clearFocus();
        etNew.clearFocus();
        etRetypeNew.clearFocus();
    }

    /**
     * Reads all three fields and sends a request only when validatePassword returns true.
     */
    private void changePasswordAction() {
        String currentPassword = etCurrent.getText().toString();
        String newPassword = etNew.getText().toString();
        String retypePassword = etRetypeNew.getText().toString();
        if (validatePassword(currentPassword, newPassword, retypePassword)) {
            changePassword(
                    currentPassword,
                    newPassword,
                    retypePassword);
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a one-button dialog. For
     * example, current "x" with an empty new password reports the required-new-password message
     * and never reaches the strength or match checks. Only the new password is tested for
     * strength.
     */
    private boolean validatePassword(String currentPassword, String newPassword, String retypePassword) {
        if (TextUtils.isEmpty(currentPassword)) {
            showDialog(1,
                    getString(R.string.required_message_current_password),
                    getString(R.string.heads_up));
            return false;
        }
        if (TextUtils.isEmpty(newPassword)) {
            showDialog(1,
                    getString(R.string.required_message_new_password),
                    getString(R.string.heads_up));
            return false;
        }
        if (ValidationUtils.isInvalidPassword(newPassword)) {
            showDialog(1,
                    getString(R.string.error_weak_password),
                    getString(R.string.heads_up));
            return false;
        }
        if (!ValidationUtils.isPasswordEqual(newPassword, retypePassword)) {
            showDialog(1,
                    getString(R.string.mismatch_message_password),
                    getString(R.string.error));
            return false;
        }
        return true;
    }

    /**
     * buttonCount becomes the dialog type, and the empty listener means confirming only dismisses
     * the dialog.
     */
    private void showDialog(int buttonCount, String message, String title) {
        new MessageDialogFragment()
                .setDialogType(buttonCount)
                .setDescription(message)
                .setTitle(title)
                .setUniqueTag(getClass().getCanonicalName())
                .setOnPromptDialogListener(() -> {
                })
                .showDialog(getFragmentManager());

    }

    /**
     * Uses dialog type 0, and confirming it calls closeDialog, so the whole screen closes after a
     * successful change.
     */
    private void showPasswordChangedSuccessDialog() {
        String successMessage = getResources().getString(R.string.change_password_success);
        String title = getString(R.string.success);
        new MessageDialogFragment()
                .setDialogType(0)
                .setDescription(successMessage)
                .setTitle(title)
                .setUniqueTag(getClass().getCanonicalName())
                .setOnPromptDialogListener(this::closeDialog)
                .showDialog(getFragmentManager());
    }

    private void changePassword(String oldPwd, String newPwd, String repeatPwd) {
        hideKeyBoard(etCurrent);
        // When offline, no request is made and a no-internet dialog is shown instead.
        if (NetworkUtils.isConnected()) {
            mProgressViewStub.showProgress();
            Call<Status> call = remoteApiManager.changePassword(oldPwd, newPwd, repeatPwd);
            call.enqueue(new Callback<Status>() {
                @Override
                public void onResponse(Call<Status> call, Response<Status> response) {
                    // The response is handled only when AppUpdateAvailableEvent.isAllowed()
                    // returns true.
                    if (RxEventsBox.AppUpdateAvailableEvent.isAllowed()) {
                        mProgressViewStub.hideProgress();
                        // Success requires both a valid HTTP response and a success status in the
                        // body, as checked by HttpValidator.
                        if (HttpValidator.validateResponseAndStatus(response)) {
                            // the auto-login sends the stored password from now on
                            SharedPreferenceUtils.encodeAndStoreStringInPreference("USER_PASSWORD", newPwd);
                            showPasswordChangedSuccessDialog();
                        } else {
                            handleChangePasswordErrors(response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Status> call, Throwable t) {
                    // A network failure only hides the progress overlay and shows no message.
                    mProgressViewStub.hideProgress();
                }
            });
            // The call is recorded in the parent's mCalls collection.
            mCalls.add(call);
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * A dialog appears only when AuthManager returns a non-blank message; otherwise the error is
     * silent.
     */
    private void handleChangePasswordErrors(Response<Status> response) {
        String errorMessage = AuthManager.getInstance().handleAccountErrors(response);
        if (StringUtils.isNoneBlank(errorMessage)) {
            showMessageDialog(1, errorMessage, getString(R.string.error));
        }
    }
}
