/*
 * Presents an email and password login screen inside a parent dialog container, with optional
 * Facebook, Twitter and guest routes. Submitting reads both fields, validates them locally and
 * checks connectivity, then passes the credentials to AuthManager with a callback that acts only
 * on failure. Social logins go through the shared AccountLogin instance, which reports back
 * through onSocialSuccess, onSocialFail and then onUserInfoComplete. Results from the external
 * sign-in screens must be forwarded to it through onActivityResult or onDelegateActivityResult.
 * mDirectionFrom, read from the parent DialogManagerFragment, sets the toolbar icon, what the
 * toolbar button does, and whether a finished login goes on to a purchase.
 */
package com.jaltetix.fragment.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.asynctask.TwitterAuthenticateTask;
import com.jaltetix.customview.CustomEditText;
import com.jaltetix.customview.PasswordEditText;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.NavigationMenuFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.OnDialogDismissListener;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.auth.AuthCallback;
import com.jaltetix.manager.auth.AuthManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import org.apache.commons.lang3.StringUtils;

public class LoginFragment extends DialogParentFragment implements View.OnClickListener, SocialCompleteListener, UserInfoLoadListener, IActivityCallbacks {

    private String email;
    private String password;
    protected CustomEditText etEmail;
    protected PasswordEditText etPassword;
    protected TextInputLayout textInputEmail;
    protected TextInputLayout textInputPassword;
    /**
     * Read only when mDirectionFrom is not 1: after flipping back, the toolbar button then also
     * closes the whole dialog.
     */
    public boolean closeDialogOnBackClick;

    private ProgressViewStub mProgressViewStub;
    private AccountLogin accountLogin;
    /**
     * Copied from the parent fragment in onViewCreated. A value of 1 gives a close button, 3 takes
     * the purchase path in onUserInfoComplete, and any other value gives a back button.
     */
    public int mDirectionFrom;
    private OnDialogDismissListener mOnDialogDismissListener;
    /**
     * Cached in initSocialLogin only when social login is enabled; onSocialFail shows this text
     * rather than the message it is passed.
     */
    private String mFacebookLoginErrorMessage;

    public static LoginFragment newFragment() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A retained instance survives configuration changes, so onCreate runs once while
        // onViewCreated runs for every new view; that is why init is repeated there.
        setRetainInstance(true);
        init();
    }

    /**
     * Registers this instance as the login-complete listener on the AccountLogin singleton,
     * replacing whatever was registered before.
     */
    public void init() {
        accountLogin = AccountLogin.getInstance();
        accountLogin.setLoginCompleteListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.login_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        init();
        final FrameLayout layoutRoot = view.findViewById(R.id.layout_root);

        textInputEmail = view.findViewById(R.id.layout_email);
        textInputPassword = view.findViewById(R.id.layout_password);

        etEmail = textInputEmail.findViewById(R.id.et_account);
        // Both fields clear focus and hide the keyboard through their back listeners.
        etEmail.setBackListener(this::clearFocus);
        etPassword = textInputPassword.findViewById(R.id.et_password);
        etPassword.setBackListener(this::clearFocus);

        final View tvForgotPassword = view.findViewById(R.id.tv_forgot_password);
        final TextView tvCreateAccount = view.findViewById(R.id.tv_create_account);
        final TextView tvLoginAsGuest = view.findViewById(R.id.tv_login_guest);

        final View btnSubmit = view.findViewById(R.id.btn_submit);
        ((Button) btnSubmit).setText(getResources().getString(R.string.login_submit_btn));

        // A tap on empty space in the root dismisses the keyboard; sound is disabled so these taps
        // stay silent.
        layoutRoot.setOnClickListener(view1 -> clearFocus());
        layoutRoot.setSoundEffectsEnabled(false);

        tvForgotPassword.setOnClickListener(this);
        tvCreateAccount.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvLoginAsGuest.setOnClickListener(this);

        // The parent must be a DialogManagerFragment or this cast fails. It must run before
        // setupToolbar, which reads mDirectionFrom.
        mDirectionFrom = ((DialogManagerFragment) getParentFragment()).getDirection();
        setupToolbar(view);

        // The guest option is offered only while no guest user is stored.
        if (SharedPreferenceUtils.isExistsGuestUser()) {
            tvLoginAsGuest.setVisibility(View.GONE);
        }

        // The keyboard's Done action on the password field acts like the submit button; returning
        // true consumes the action, while other actions fall through to default handling.
        etPassword.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus();
                loginAction();
                return true;
            }
            return false;
        });

        mProgressViewStub = ProgressViewStub.create(layoutRoot);

        initSocialLogin(view);
    }

    private void initSocialLogin(View view) {
        final View facebookLogin = view.findViewById(R.id.btn_facebook_login);
        final View twitterLogin = view.findViewById(R.id.btn_twitter_login);
        // A boolean resource turns social login off; the buttons are then hidden and neither the
        // Facebook setup nor the social listener is registered.
        if (getResources().getBoolean(R.bool.disable_social_login)) {
            facebookLogin.setVisibility(View.GONE);
            twitterLogin.setVisibility(View.GONE);
        } else {
            mFacebookLoginErrorMessage = getString(R.string.facebook_login_error_message);

            accountLogin.initFacebook();
            accountLogin.setSocialCompleteListener(this);
            facebookLogin.setOnClickListener(this);
            twitterLogin.setOnClickListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The navigation menu fragment is looked up only when no listener was set through
        // setDialogDismissListener; whatever the tag finds must implement OnDialogDismissListener
        // or the cast fails.
        if (mOnDialogDismissListener == null) {
            OnDialogDismissListener navigationListener = (OnDialogDismissListener) FragmentUtils.findByTag(getActivity(), "navigation_menu");
            if (navigationListener != null) {
                setDialogDismissListener(navigationListener);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hides the spinner that loginTwitter shows, then gives the Facebook handler every result
        // regardless of request code.
        if (mProgressViewStub != null) {
            mProgressViewStub.hideProgress();
        }
        accountLogin.fbOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        if (mProgressViewStub != null) {
            mProgressViewStub.hideProgress();
        }
        accountLogin.fbOnActivityResult(requestCode, resultCode, data);

        // Only the Twitter request code passes the intent to initControl and reports the result as
        // handled by returning true.
        if (requestCode == TwitterAuthenticateTask.REQUEST_CODE_TWITTER) {
            accountLogin.initControl(data);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forgot_password:
                showForgotPassword();
                break;
            case R.id.tv_create_account:
                showCreateAccount();
                break;
            case R.id.btn_submit:
                loginAction();
                break;
            case R.id.btn_facebook_login:
                loginFacebook();
                break;
            case R.id.btn_twitter_login:
                loginTwitter();
                break;
            case R.id.tv_login_guest:
                showLoginAsGuest();
                break;
        }

        // Every click, including an id that matches no case, ends by clearing focus.
        clearFocus();
    }

    void clearFocus() {
        hideKeyBoard(etEmail);
        etEmail.clearFocus();
        etPassword.clearFocus();
    }

    @Override
    public void onSocialSuccess() {
        // The spinner stays visible until onUserInfoComplete hides it after the subscription info
        // loads.
        mProgressViewStub.showProgress();
        accountLogin.loadSubscriptionInfo();
    }

    @Override
    public void onSocialFail(String errorMessage) {
        mProgressViewStub.hideProgress();
        final String title = getString(R.string.oops);
        // new Handler() binds to the calling thread's Looper, and the message dialog appears 200
        // ms after the spinner is hidden.
        new Handler().postDelayed(() -> showMessageDialog(1, mFacebookLoginErrorMessage, title), 200);
    }

    @Override
    public void onUserInfoComplete(String response) {
        mProgressViewStub.hideProgress();
        // A null response, or any value other than "Jaltetix" or "Facebook", just closes the dialog,
        // with no purchase and no menu notification.
        if (response == null || !(response.equals("Jaltetix") || response.equals("Facebook"))) {
            closeDialog();
            return;
        }
        if (mDirectionFrom == 3) {// opened from a purchase: go back and finish it
            flipBack(false);
            completePurchase();
        } else {
            closeDialog();
            // The menu fragment is notified directly as well as through closeDialog. When
            // mOnDialogDismissListener is this same fragment, it receives onDialogDismiss twice.
            NavigationMenuFragment navigationListener = (NavigationMenuFragment) FragmentUtils
                    .findByTag(getActivity(), "navigation_menu");
            if (navigationListener != null) {
                navigationListener.onDialogDismiss();
            }
        }
    }

    public void setDialogDismissListener(OnDialogDismissListener listener) {
        mOnDialogDismissListener = listener;
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // With direction 1 the toolbar shows a close icon and closes the dialog. Any other
        // direction shows a back icon and flips back one page.
        int menuIcon = (mDirectionFrom == 1) ? R.drawable.ic_dialog_close : R.drawable.ic_dialog_back;
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), menuIcon));
        toolbar.setNavigationOnClickListener((view1) -> {
            if (mDirectionFrom == 1) {
                closeDialog();
            } else {
                flipBack(false);
                if (closeDialogOnBackClick) {
                    closeDialog();
                }
            }
        });
    }

    private void loginAction() {
        // Stored in fields because login() reads email and password from the fields, not from the
        // parameters passed to loginValidation.
        email = etEmail.getText().toString();
        password = etPassword.getText().toString();
        loginValidation(email, password);
    }

    /**
     * The checks run in order: email not empty, email format, password not empty. Only the first
     * failure is reported, so with both fields empty the user sees only the email-required
     * message.
     */
    private void loginValidation(String email, String password){
        Resources resources = JaltetixApplication.getContext().getResources();

        if (!ValidationUtils.isEmpty(email)){
            if (ValidationUtils.isValidEmail(email)){
                if (!ValidationUtils.isEmpty(password)){
                    login();
                } else {
                    showMessageDialog(1, resources.getString(R.string.required_message_password), getString(R.string.heads_up));
                }
            } else {
                showMessageDialog(1, resources.getString(R.string.invalid_message_email), resources.getString(R.string.uh_oh));
            }
        } else {
            showMessageDialog(1, resources.getString(R.string.required_message_email), getString(R.string.heads_up));
        }
    }

    private void login() {
        hideKeyBoard(etEmail);
        if (NetworkUtils.isConnected()){
            // The spinner is shown only when the request is sent; loginCallback.onFailure hides
            // it.
            mProgressViewStub.showProgress();

            AuthManager.getInstance().login(email, password, loginCallback);
        } else { // no network connection
            showNoInternetDialog();
        }
    }

    /**
     * Unlike Twitter, no spinner is shown before the Facebook flow starts.
     */
    private void loginFacebook() {
        if(NetworkUtils.isConnected()) {
            accountLogin.socialFacebookLogin(getActivity());
        } else {
            showNoInternetDialog();
        }
    }

    private void loginTwitter() {
        if(NetworkUtils.isConnected()) {
            // The spinner stays up until the Twitter result comes back through one of the
            // activity-result methods.
            mProgressViewStub.showProgress();
            accountLogin.socialTwitterLogin(getContext());
        } else {
            showNoInternetDialog();
        }
    }

    private void showForgotPassword() {
        flipPage(ForgotPasswordFragment.newFragment(), "forgot_password");
    }

    private void showCreateAccount() {
        CreateAccountFragment createAccountFragment = CreateAccountFragment.newFragment();
        // Create-account and guest pages both get the inherited mPurchaseListener as their
        // login-complete listener; the guest page also receives the dismiss listener.
        createAccountFragment.setOnLoginCompleteListener(mPurchaseListener);
        flipPage(createAccountFragment, "settings_create_account");
    }

    private void showLoginAsGuest() {
        LoginAsGuestFragment loginAsGuestFragment = LoginAsGuestFragment.newFragment(mOnDialogDismissListener);
        loginAsGuestFragment.setOnLoginCompleteListener(mPurchaseListener);
        flipPage(loginAsGuestFragment, "login_as_guest");
    }

    private void handleLoginErrors(String errorCode, String errorMessage) {
        // AuthManager turns the code and message into display text; a blank result shows no
        // dialog.
        String error = AuthManager.getInstance().handleAccountErrors(errorCode, errorMessage);
        if (StringUtils.isNotBlank(error)) {
            showMessageDialog(1, error, getString(R.string.error));
        }
    }

    private AuthCallback loginCallback = new AuthCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String errors, String errorMessage) {
            mProgressViewStub.hideProgress();
            handleLoginErrors(errors, errorMessage);
        }
    };

    @Override
    protected void closeDialog() {
        // The dismiss listener is told before the parent class closes the dialog.
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDialogDismiss();
        }
        super.closeDialog();
    }

    public void setCloseDialogOnBackClick(boolean closeDialogOnBackClick) {
        this.closeDialogOnBackClick = closeDialogOnBackClick;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
