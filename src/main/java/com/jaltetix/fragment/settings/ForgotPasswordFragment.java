/*
 * Lets the user ask for a password reset email from inside the login dialog. The submit button,
 * the keyboard's Done key and onClick all lead to sendAction. sendAction hides the keyboard and
 * checks that the trimmed email is present, well formed and that the device is online; only then
 * does it call sendRequest. sendRequest posts the email with Retrofit, shows the spinner until the
 * answer arrives and picks a dialog from the response, with errorMessage turning a server error
 * code into text. The views are found in onViewCreated, so clearFocus, sendAction and sendRequest
 * need it to have run first.
 */
package com.jaltetix.fragment.settings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltetix.R;
import com.jaltetix.customview.CustomEditText;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JcsipRetrofit;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.StringUtils;
import com.jaltetix.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Page of the login dialog that asks the server to send the instructions for a new password to an
 * email.
 */
public class ForgotPasswordFragment extends DialogParentFragment implements View.OnClickListener {

    private CustomEditText etEmail;
    private ProgressViewStub mProgressViewStub;

    public static ForgotPasswordFragment newFragment() {
        return new ForgotPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FrameLayout layoutRoot = view.findViewById(R.id.layout_root);
        TextInputLayout textInputEmail = view.findViewById(R.id.layout_email);
        etEmail = textInputEmail.findViewById(R.id.et_account);
        etEmail.setBackListener(this::clearFocus);
        // Done on the keyboard submits the same way as the button. Returning true consumes that
        // action; any other action returns false, so the field handles it as usual.
        etEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                sendAction();
                return true;
            }
            return false;
        });
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        // A tap on the empty background clears focus and hides the keyboard. Its click sound is
        // switched off, so the tap stays silent.
        layoutRoot.setOnClickListener(v -> clearFocus());
        layoutRoot.setSoundEffectsEnabled(false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_back));
        // The keyboard is hidden before this page is left.
        toolbar.setNavigationOnClickListener(v -> {
            clearFocus();
            flipBack(false);
        });
        mProgressViewStub = ProgressViewStub.create(layoutRoot);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            sendAction();
        }
    }

    private void clearFocus() {
        hideKeyBoard(etEmail);
        etEmail.clearFocus();
    }

    private void sendAction() {
        clearFocus();
        String email = etEmail.getText().toString().trim();
        // The checks run in this order and stop at the first failure: empty, then a bad format,
        // then no connection. Only an email that passes all three reaches sendRequest.
        if (ValidationUtils.isEmpty(email)) {
            showMessageDialog(1, getString(R.string.required_message_email), getString(R.string.heads_up));
        } else if (!ValidationUtils.isValidEmail(email)) {
            showMessageDialog(1, getString(R.string.invalid_message_email), getString(R.string.uh_oh));
        } else if (!NetworkUtils.isConnected()) {
            showNoInternetDialog();
        } else {
            sendRequest(email);
        }
    }

    private void sendRequest(String email) {
        // The spinner stays up until onResponse or onFailure hides it.
        mProgressViewStub.showProgress();
        Call<Status> call = JcsipRetrofit.get().create(ForgotPasswordService.class).forgotPassword(email);
        call.enqueue(new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {
                mProgressViewStub.hideProgress();
                // There are three outcomes. A valid response and status shows the success dialog
                // and leaves the page. A body with an error status shows that error's text.
                // Anything else shows the generic page-failed message.
                if (HttpValidator.validateResponseAndStatus(response)) {
                    showMessageDialog(1, getString(R.string.accounts_forgot_password_sent), getString(R.string.success));
                    flipBack(false);
                } else if (HttpValidator.hasResponseBody(response)) {
                    showMessageDialog(1, errorMessage(response.body()), getString(R.string.error));
                } else {
                    showMessageDialog(1, getString(R.string.accounts_page_failed), getString(R.string.error));
                }
            }

            @Override
            public void onFailure(Call<Status> call, Throwable t) {
                // A failed or cancelled call only hides the spinner; no dialog is shown.
                mProgressViewStub.hideProgress();
            }
        });
        // The call is added to the inherited mCalls list, next to the dialog's other pending
        // calls.
        mCalls.add(call);
    }

    /**
     * The text of string "error_" + code, or the server's decoded message when there is none (as
     * AuthManager.handleAccountErrors).
     */
    private String errorMessage(Status status) {
        // When no string is named "error_" plus the code, getIdentifier returns 0, and
        // getString(0) throws Resources.NotFoundException, which falls back to the server's
        // decoded message. For example, code 17 looks up error_17.
        Context context = getContext();
        int id = context.getResources().getIdentifier("error_" + status.getCode(), "string", context.getPackageName());
        try {
            return context.getString(id);
        } catch (Resources.NotFoundException e) {
            return StringUtils.decodeString(status.getMessage());
        }
    }

    /**
     * This is a form-encoded POST to api/account/forgot-password with the single field "email",
     * whose body is read as a Status.
     */
    interface ForgotPasswordService {
        @FormUrlEncoded
        @POST("api/account/forgot-password")
        Call<Status> forgotPassword(@Field("email") String email);
    }
}
