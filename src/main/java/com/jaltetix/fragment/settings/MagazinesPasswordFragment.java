/*
 * Asks for the password that unlocks one protected magazine, whose id comes from the arguments
 * built by newFragment. The access button checks that the field is not empty and that the network
 * is connected, then sends the id and password through the Retrofit endpoint; the pending Call is
 * kept so onDestroy can cancel it. The callback posts an UnlockMagazineEvent on the default
 * EventBus: status 1 when the server's access value equals "1", and 2 when it differs, is null, or
 * the request fails. Only success closes the dialog, stores the access in shared preferences and
 * notifies the success listener.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltetix.R;
import com.jaltetix.customview.PasswordEditText;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.accountSettings.PrivateMagazineAccess;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.library.UnlockMagazineEvent;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MagazinesPasswordFragment extends DialogParentFragment {
    private static final String KEY_MAGAZINE_ID = "key_magazine_id";
    /**
     * Compared as a string against the access value in the response; any other value, such as "0",
     * counts as a wrong password.
     */
    private static final String PASSWORD_OK = "1";

    private String mMagID;
    private ProgressViewStub mProgressViewStub;
    private PasswordEditText mPasswordEditText;
    private IPrivateMagazineResultListener mPrivateMagazineListener;
    private Call<PrivateMagazineAccess> mCallPassword;

    /**
     * The magazine id goes into the arguments Bundle, which is restored if the fragment is
     * recreated. The listener is only a plain field set on this instance.
     */
    public static MagazinesPasswordFragment newFragment(IPrivateMagazineResultListener successListener, String magId) {
        final MagazinesPasswordFragment fragment = new MagazinesPasswordFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_MAGAZINE_ID, magId);
        fragment.setSuccessListener(successListener);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the key, mMagID stays null and null is sent as the magazine id.
        if (getArguments() != null && getArguments().containsKey(KEY_MAGAZINE_ID)) {
            mMagID = getArguments().getString(KEY_MAGAZINE_ID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight and drops the reference once the fragment is
        // destroyed.
        if (mCallPassword != null) {
            mCallPassword.cancel();
            mCallPassword = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_magazine_password_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final FrameLayout layoutRoot = view.findViewById(R.id.layout_root);
        mProgressViewStub = ProgressViewStub.create(layoutRoot);
        initView(view);
    }

    private void initView(View view) {
        final TextInputLayout textInputPassword = view.findViewById(R.id.layout_password);
        mPasswordEditText = textInputPassword.findViewById(R.id.et_password);
        // The field is emptied and its hint set each time a view is created.
        mPasswordEditText.setText("");
        mPasswordEditText.setHint(getString(R.string.password));

        final Button btnAccess = view.findViewById(R.id.btn_access);
        btnAccess.setOnClickListener(v -> checkAccess());

        setupToolbar();
    }

    private void setupToolbar() {
        // Relies on getView() already returning the inflated view, which holds because this runs
        // from onViewCreated.
        final Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close));
        toolbar.setNavigationOnClickListener((view) -> closeDialog());
    }

    private void checkAccess() {
        final String password = mPasswordEditText.getText().toString();
        accessValidation(password);
    }

    private void accessValidation(String password) {
        if(!ValidationUtils.isEmpty(password)){
            sendAccess(password);
        } else {
            showMessageDialog(1, getString(R.string.required_message_password), getString(R.string.heads_up));
        }
    }

    private void sendAccess(String password){
        hideKeyBoard(mPasswordEditText);
        if (NetworkUtils.isConnected()){
            mProgressViewStub.showProgress();
            // Replaces any earlier Call reference, so only the latest request can be cancelled in
            // onDestroy.
            mCallPassword = JCSIPApi.getJcsipEndpoints().checkMagazinePassword(mMagID, password);
            mCallPassword.enqueue(accessPasswordCallback);
        } else { // no network connection
            showNoInternetDialog();
        }
    }

    private Callback<PrivateMagazineAccess> accessPasswordCallback = new Callback<PrivateMagazineAccess>() {
        @Override
        public void onResponse(Call<PrivateMagazineAccess> call, Response<PrivateMagazineAccess> response) {
            mProgressViewStub.hideProgress();
            // If the response, its body, the inner response or the password result is null, only
            // the spinner is hidden: no event is posted and no message is shown.
            if (response != null && response.body() != null && response.body().getResponse() != null && response.body().getResponse().getCheckMagazinePassword()!=null){
                String access_right = response.body().getResponse().getCheckMagazinePassword().getAccess();
                final UnlockMagazineEvent unlockMagazineEvent = new UnlockMagazineEvent();
                if (access_right != null) {

                    if (access_right.equals(PASSWORD_OK)) {
                        // On success the order is: close the dialog, post status 1, persist the
                        // magazine id, then notify the listener.
                        closeDialog();
                        unlockMagazineEvent.status = 1;
                        EventBus.getDefault().post(unlockMagazineEvent);
                        SharedPreferenceUtils.putProtectedMagazineAccessStatus(mMagID);
                        if (mPrivateMagazineListener != null) mPrivateMagazineListener.onPrivateMagazinePasswordCheckSuccess();
                    } else {
                        // A wrong password posts status 2 and shows an error, leaving the dialog
                        // open for another try.
                        unlockMagazineEvent.status = 2;
                        EventBus.getDefault().post(unlockMagazineEvent);
                        final String error_message = getString(R.string.password_protected_fail);
                        final String title_error = getString(R.string.error);
                        showMessageDialog(1, error_message, title_error);
                    }
                } else {
                    // A null access value is handled like a wrong password, except that the dialog
                    // is shown before the event is posted.
                    final String error_message = getString(R.string.password_protected_fail);
                    final String title_error = getString(R.string.error);
                    showMessageDialog(1, error_message, title_error);
                    unlockMagazineEvent.status = 2;
                    EventBus.getDefault().post(unlockMagazineEvent);
                }
            }
        }
        @Override
        public void onFailure(Call<PrivateMagazineAccess> call, Throwable t) {
            // A failed request uses a different message from a wrong password, but posts the same
            // status 2.
            final String error_message = getString(R.string.password_protected_error);
            final String title_error = getString(R.string.error);
            mProgressViewStub.hideProgress();
            showMessageDialog(1, error_message, title_error);
            final UnlockMagazineEvent unlockMagazineEvent = new UnlockMagazineEvent();
            unlockMagazineEvent.status = 2;
            EventBus.getDefault().post(unlockMagazineEvent);
        }
    };

    private void setSuccessListener(IPrivateMagazineResultListener privateMagazineResultListener) {
        mPrivateMagazineListener = privateMagazineResultListener;
    }
}
