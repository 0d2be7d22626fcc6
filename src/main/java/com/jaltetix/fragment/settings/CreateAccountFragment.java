/*
 * Sign-up page shown inside the dialog container. It reads name, email, password, retype and a
 * terms checkbox, checks them locally, then sends a create-account request; when the server
 * accepts, it logs in with the same email and password through AuthManager. Facebook and Twitter
 * sign-in go through the shared AccountLogin instance, which reports back through onSocialSuccess,
 * onSocialFail and onUserInfoComplete, and whose activity results the parent forwards through
 * onDelegateActivityResult. Moving between pages, going back and closing use the inherited
 * flipPage, flipBack and closeDialog, steered by the direction value read from the parent
 * DialogManagerFragment. init runs in onCreate before the view exists, because initSocialLogin and
 * the result handler both use accountLogin.
 */
package com.jaltetix.fragment.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltetix.R;
import com.jaltetix.asynctask.TwitterAuthenticateTask;
import com.jaltetix.customview.CustomEditText;
import com.jaltetix.customview.PasswordEditText;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.fragment.library.mylibrary.MyLibraryFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.GuestManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.auth.AuthCallback;
import com.jaltetix.manager.auth.AuthManager;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The click listener handles the two social buttons, the login link and the submit button;
 * IActivityCallbacks lets the parent container forward back presses and activity results to this
 * page.
 */
public class CreateAccountFragment extends DialogParentFragment implements View.OnClickListener, SocialCompleteListener,
        UserInfoLoadListener, IActivityCallbacks {

    protected CustomEditText etFullName;
    protected CustomEditText etEmail;
    protected PasswordEditText etPassword;
    protected PasswordEditText etRetype;

    protected View btnFacebookLogin;
    protected View btnTwitterLogin;
    protected View btnCreateAccount;
    private FrameLayout layoutRoot;
    private AppCompatCheckBox checkboxTerms;
    private TextView tvCheckbox;

    private RemoteApiManager mRemoteApiManager;
    private AccountLogin accountLogin;
    /**
     * Holds the latest sign-up request so that onDestroy can cancel it; the same call is also
     * added to the inherited mCalls list.
     */
    private Call<Status> mCreateAccountCall;
    private ProgressViewStub mProgressViewStub;
    /**
     * Copied from the parent in setupToolbar. A value of 2 gives a close icon and closes the
     * dialog, 3 makes onUserInfoComplete flip back and complete the purchase, and any other value
     * gives a back icon.
     */
    private int mDirectionFrom;
    protected TextInputLayout textInputEmail;
    protected TextInputLayout textInputPassword;
    protected TextInputLayout textInputRetype;

    public static CreateAccountFragment newFragment() {
        return new CreateAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment instance gets its own RemoteApiManager; init then binds this page to the
        // shared AccountLogin before any view code runs.
        mRemoteApiManager = new RemoteApiManager();
        init();
    }

    public void init() {
        accountLogin = AccountLogin.getInstance();
        accountLogin.setLoginCompleteListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        layoutRoot = view.findViewById(R.id.layout_root);
        textInputEmail = view.findViewById(R.id.layout_email);
        textInputPassword = view.findViewById(R.id.layout_password);
        textInputRetype = view.findViewById(R.id.layout_retype);
        etEmail = textInputEmail.findViewById(R.id.et_account);
        etFullName = view.findViewById(R.id.et_fullName);
        // Name and password show a Next key; retype shows Done, which the listener below treats as
        // submit.
        etFullName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // A back press while a field is being edited clears focus from every field and hides the
        // keyboard.
        etEmail.setBackListener(this::clearFocus);
        etPassword = textInputPassword.findViewById(R.id.et_new_password);
        etPassword.setBackListener(this::clearFocus);
        etPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etRetype = textInputRetype.findViewById(R.id.et_retype_new_password);
        etRetype.setBackListener(this::clearFocus);
        etRetype.setImeOptions(EditorInfo.IME_ACTION_DONE);
        checkboxTerms = view.findViewById(R.id.checkbox_notification);
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.selector_terms_checkbox_s);
        checkboxTerms.setButtonDrawable(drawable);
        tvCheckbox = view.findViewById(R.id.tv_checkbox);
        setUpTermsService();
        btnCreateAccount = view.findViewById(R.id.btn_submit);
        TextView tvLogin = view.findViewById(R.id.tv_login);

        ((Button) btnCreateAccount).setText(getResources().getString(R.string.registration_submit_btn).toUpperCase());
        // Tapping the empty background dismisses the keyboard; sound effects are off so this tap
        // makes no click sound.
        layoutRoot.setOnClickListener(v -> clearFocus());
        layoutRoot.setSoundEffectsEnabled(false);
        btnCreateAccount.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        setupToolbar(view);
        // Posted so it runs after the first layout: the hint animation is switched off while focus
        // is cleared, so the email label does not animate when the page first appears, and is then
        // switched back on.
        etEmail.post(() -> {
            textInputEmail.setHintAnimationEnabled(false);
            etEmail.clearFocus();
            textInputEmail.setHintAnimationEnabled(true);
        });
        // Done on the last field runs the same validation and request as the submit button;
        // returning true consumes the action.
        etRetype.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus();
                createAccountAction();
                return true;
            }
            return false;
        });
        // The progress overlay is attached to the root layout and is shown and hidden around every
        // network step below.
        mProgressViewStub = ProgressViewStub.create(layoutRoot);
        initSocialLogin(view);
    }

    private void initSocialLogin(View view) {
        View btnFacebookLogin = view.findViewById(R.id.btn_facebook_login);
        View btnTwitterLogin = view.findViewById(R.id.btn_twitter_login);
        // A resource flag hides both social buttons; only when social login is enabled is the
        // listener registered and Facebook initialised.
        if (getResources().getBoolean(R.bool.disable_social_login)) {
            btnFacebookLogin.setVisibility(View.GONE);
            btnTwitterLogin.setVisibility(View.GONE);
        } else {
            accountLogin.setSocialCompleteListener(this);
            accountLogin.initFacebook();
            btnFacebookLogin.setOnClickListener(this);
            btnTwitterLogin.setOnClickListener(this);
        }
    }

    private void setUpTermsService() {
        String boldMessage = getString(R.string.registration_tos_label);
        String linkMessage = getString(R.string.registration_tos);
        // The label and the link text are joined with one space and parsed as HTML into a single
        // styled string.
        Spanned htmlLabel = Html.fromHtml(boldMessage + " " + linkMessage);
        int linkColor = ContextCompat.getColor(getContext(), R.color.color5);

        SpannableString ss = new SpannableString(htmlLabel);

        // Tapping the link hides the keyboard and opens the terms page; updateDrawState removes
        // the default underline and keeps the other link styling.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                hideKeyBoard(etEmail);
                showTermsService();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(linkColor);

        int linkStart = boldMessage.length();
        int linkEnd = linkStart + linkMessage.length() + 1;
        ss.setSpan(clickableSpan, linkStart, linkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(foregroundColorSpan, linkStart, linkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvCheckbox.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tvCheckbox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupToolbar(View view) {
        // The cast requires this page to be a child of DialogManagerFragment; any other parent
        // throws here.
        mDirectionFrom = ((DialogManagerFragment) getParentFragment()).getDirection();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Direction 2 means the page was opened directly, so the toolbar closes the whole dialog
        // instead of flipping back one page.
        final int iconResId = mDirectionFrom == 2 ? R.drawable.ic_dialog_close : R.drawable.ic_dialog_back;
        final Drawable icon = DrawableUtils.getDrawable(getContext(), iconResId);
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationOnClickListener(v -> {
            if (mDirectionFrom == 2) {
                closeDialog();
            } else {
                flipBack(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click first clears focus from all fields and hides the keyboard, before any
        // navigation or request starts.
        clearFocus();
        switch (v.getId()) {
            case R.id.btn_facebook_login:
                loginFacebook();
                break;
            case R.id.btn_twitter_login:
                loginTwitter();
                break;
            case R.id.tv_login:
                hideKeyBoard(etEmail);
                showLoginDialog();
                break;
            case R.id.btn_submit:
                createAccountAction();
                break;
        }
    }

    void clearFocus() {
        hideKeyBoard(etEmail);
        etFullName.clearFocus();
        etEmail.clearFocus();
        etPassword.clearFocus();
        etRetype.clearFocus();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first passed to the Facebook handler; only the Twitter request code is
        // reported as handled, and that is the value the parent returns.
        accountLogin.fbOnActivityResult(requestCode, resultCode, data);
        if (requestCode == TwitterAuthenticateTask.REQUEST_CODE_TWITTER) {
            accountLogin.initControl(data);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Cancels a sign-up request still in flight, so its callback does not try to update views
        // that have been destroyed.
        if (mCreateAccountCall != null) {
            mCreateAccountCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSocialSuccess() {
        // The progress overlay stays up while subscription info loads; onUserInfoComplete or
        // onSocialFail hides it.
        mProgressViewStub.showProgress();
        accountLogin.loadSubscriptionInfo();
    }

    @Override
    public void onSocialFail(String reason) {
        mProgressViewStub.hideProgress();
        showMessageDialog(1, reason, getString(R.string.error));
    }

    @Override
    public void onUserInfoComplete(String provider) {
        mProgressViewStub.hideProgress();
        // Direction 3 flips back with true and then completes the purchase; any other direction
        // closes the dialog.
        if (mDirectionFrom == 3) {
            flipBack(true);
            completePurchase();
        } else {
            closeDialog();
        }
    }

    @Override
    protected void closeDialog() {
        // Before the dialog closes, the activity's fragment tagged "content" is told about the
        // dismissal, but only when it is a MyLibraryFragment.
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("content");
            if (fragment instanceof MyLibraryFragment) {
                ((MyLibraryFragment) fragment).onDialogDismiss();
            }
        }
        super.closeDialog();
    }

    private void createAccountAction() {
        String fullName = etFullName.getText().toString();
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        String retype = etRetype.getText().toString();
        boolean isAccepted = checkboxTerms.isChecked();
        if (validateAccountRequirements(fullName, email, password, retype, isAccepted)) {
            createAccount(fullName, email, password);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one dialog appears per
     * attempt. For example, an empty name together with a malformed email reports only the name.
     */
    private boolean validateAccountRequirements(String fullName, String email, String password, String retype, boolean isAccepted) {
        if (ValidationUtils.isEmpty(fullName)) {
            showMessageDialog(1, getString(R.string.required_message_name), getString(R.string.heads_up));
            return false;
        }
        if (ValidationUtils.isEmpty(email)) {
            showMessageDialog(1, getString(R.string.required_message_email), getString(R.string.heads_up));
            return false;
        }
        if (!ValidationUtils.isValidEmail(email)) {
            showMessageDialog(1, getString(R.string.invalid_message_email), getString(R.string.uh_oh));
            return false;
        }
        if (ValidationUtils.isEmpty(password)) {
            showMessageDialog(1, getString(R.string.required_message_password), getString(R.string.heads_up));
            return false;
        }
        if (ValidationUtils.isInvalidPassword(password)) {
            showMessageDialog(1, getString(R.string.error_weak_password), getString(R.string.heads_up));
            return false;
        }

        if (!ValidationUtils.isPasswordEqual(password, retype)) {
            showMessageDialog(1, getString(R.string.mismatch_message_password), getString(R.string.error));
            return false;
        }
        if (!isAccepted) {
            showMessageDialog(1, getString(R.string.tos_message), null);
            return false;
        }
        return true;
    }

    private void loginFacebook() {
        // Both social logins need a network connection; without one a no-internet dialog is shown
        // instead.
        if (NetworkUtils.isConnected()) {
            accountLogin.socialFacebookLogin(getActivity());
        } else {
            showNoInternetDialog();
        }
    }

    private void loginTwitter() {
        if (NetworkUtils.isConnected()) {
            accountLogin.socialTwitterLogin(getActivity());
        } else {
            showNoInternetDialog();
        }
    }

    private void createAccount(String fullName, String email, String password) {
        if (NetworkUtils.isConnected()) {
            // The overlay is shown and the keyboard hidden before the request, so the form cannot
            // be edited while the request is pending.
            mProgressViewStub.showProgress();
            hideKeyBoard(etPassword);
            mCreateAccountCall = mRemoteApiManager.createAccount(fullName, email, password);
            mCreateAccountCall.enqueue(new Callback<Status>() {
                @Override
                public void onResponse(Call<Status> call, Response<Status> response) {
                    // When the update-available gate disallows the action, the server's answer is
                    // ignored: the progress overlay is hidden and only a debug line is logged.
                    if (RxEventsBox.AppUpdateAvailableEvent.isAllowed()) {
                        if (HttpValidator.validateResponseAndStatus(response)) {
                            // On success the progress overlay stays visible; within this code only
                            // a login failure in loginCallback hides it.
                            AuthManager.getInstance().login(email, password, loginCallback);
                        } else {
                            mProgressViewStub.hideProgress();
                            handleCreateAccountErrors(response);
                        }
                    } else {
                        mProgressViewStub.hideProgress();
                        LogUtils.d(getClass().getName() + ": registration is not allowed due to update available!");
                    }

                }

                @Override
                public void onFailure(Call<Status> call, Throwable t) {
                    // A transport failure only hides the progress overlay and shows no message.
                    mProgressViewStub.hideProgress();
                }
            });
            mCalls.add(mCreateAccountCall);
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * onSuccess leaves the progress overlay as it is; onFailure hides it and shows the mapped
     * error.
     */
    private AuthCallback loginCallback = new AuthCallback() {
        @Override
        public void onSuccess() {
            // nothing to do
        }

        @Override
        public void onFailure(String code, String message) {
            mProgressViewStub.hideProgress();
            handleLoginErrors(code, message);
        }
    };


    private void handleCreateAccountErrors(Response<Status> response) {
        // AuthManager turns the response into a message; a blank result shows no dialog at all.
        String errMessage = AuthManager.getInstance().handleAccountErrors(response);
        if (StringUtils.isNoneBlank(errMessage)) {
            showMessageDialog(1, errMessage, getString(R.string.error));
        }
    }

    private void handleLoginErrors(String code, String message) {
        String errMessage = AuthManager.getInstance().handleAccountErrors(code, message);
        if (StringUtils.isNoneBlank(errMessage)) {
            showMessageDialog(1, errMessage, getString(R.string.error));
        }
    }

    private boolean bindGuestAccount() {
        return GuestManager.getInstance().bindGuestAccount(() -> {
            accountLogin.loadSubscriptionInfo();
        });
    }

    /**
     * The terms page receives the current root height under "HEIGHT" and is pushed as a new dialog
     * page.
     */
    private void showTermsService() {
        HtmlContentFragment fragment = new HtmlContentFragment();
        int height = layoutRoot.getHeight();
        Bundle bundle = new Bundle();
        bundle.putInt("HEIGHT", height);
        fragment.setArguments(bundle);
        flipPage(fragment, "privacy");
    }

    private void showLoginDialog() {
        LoginFragment fragment = LoginFragment.newFragment();
        flipPage(fragment, "settings_login");
    }
}
