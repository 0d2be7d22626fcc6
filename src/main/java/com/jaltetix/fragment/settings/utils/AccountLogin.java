/*
 * Single shared object that runs social login through Facebook or Twitter against the app's
 * backend, then loads the user's subscriptions and bought issues. Both providers report back
 * through socialLogin. That method keeps provider, id and name in fields and sends a backend
 * login. On success the callback saves login state and user data, binds the guest account, tells
 * the SocialCompleteListener and syncs the library. loadSubscriptionInfo sends two requests in
 * parallel. Each callback calls completeUserInfo, and a shared counter fires the
 * UserInfoLoadListener and a local broadcast only after both have finished. initFacebook has to
 * run before fbOnActivityResult.
 */
package com.jaltetix.fragment.settings.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.asynctask.TwitterAuthenticateTask;
import com.jaltetix.asynctask.TwitterGetAccessTokenTask;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.interfaces.FacebookCallbackImpl;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.SocialJaltetixLoginListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.GuestManager;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.PurchaseManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseBoughtMagazines;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSubscriptions;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.models.jcsip.Subscription;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AccountLogin implements SocialJaltetixLoginListener {

    /**
     * Created on the first getInstance call and kept for the process, so listeners and login
     * fields persist between screens.
     */
    private static AccountLogin sAccountLogin;

    /**
     * Counts finished requests in the current loadSubscriptionInfo round. It is reset to 0 when a
     * round starts and again when it reaches 2.
     */
    private AtomicInteger userCompleteInfoCounter = new AtomicInteger();

    private CallbackManager callbackManager;

    private SocialCompleteListener mSocialCompleteListener;

    private UserInfoLoadListener mUserInfoLoadListener;

    /**
     * Provider, id and name are kept here so the asynchronous login callback can store them once
     * the backend answers. A second login before that answer overwrites them.
     */
    private String mProvider;

    private String mFullName;

    private String mUserId;

    private Callback<AccountSettings> socialJaltetixCallback = new Callback<AccountSettings>() {
        @Override
        public void onResponse(Call<AccountSettings> call, Response<AccountSettings> response) {
            if (HttpValidator.validateResponse(response)) {
                AccountSettings accountSettings = response.body();
                // An error code of 0 in the body means success. Any other code passes the server
                // message to onSocialFail, while an invalid HTTP response or a network failure
                // passes the generic login_failed string.
                if (accountSettings.getError() == 0) {
                    SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
                    bindGuestAccount();
                    storeSUserData(mProvider, mUserId, mFullName);
                    if (mSocialCompleteListener != null) {
                        mSocialCompleteListener.onSocialSuccess();
                    }
                    LibraryManager.getInstance().syncLibrary();
                } else if (mSocialCompleteListener != null) {
                    mSocialCompleteListener.onSocialFail(accountSettings.getMsg());
                }
            } else {
                if (mSocialCompleteListener != null) {
                    mSocialCompleteListener.onSocialFail(JaltetixApplication.getContext().getString(R.string.login_failed));
                }
            }
        }

        @Override
        public void onFailure(Call<AccountSettings> call, Throwable t) {
            if (mSocialCompleteListener != null) {
                mSocialCompleteListener.onSocialFail(JaltetixApplication.getContext().getString(R.string.login_failed));
            }
        }
    };

    /**
     * Every path, including failure and a null data field, calls completeUserInfo, so the round
     * counter still reaches 2.
     */
    private Callback<ResponseBoughtMagazines> boughtMagazineCallback = new Callback<ResponseBoughtMagazines>() {
        @Override
        public void onResponse(Call<ResponseBoughtMagazines> call, Response<ResponseBoughtMagazines> response) {
            if (HttpValidator.validateResponse(response) && response.body().data != null) {
                // The ids are copied into a HashSet, so duplicates collapse. For example, [m1, m2,
                // m1] becomes {m1, m2}.
                Set<String> boughtIDs = new HashSet<>(response.body().data.magazineIDs);
                MagazineResInfo.getInstance().setBoughtIds(boughtIDs);
            }

            completeUserInfo();
        }

        @Override
        public void onFailure(Call<ResponseBoughtMagazines> call, Throwable t) {
            completeUserInfo();
        }
    };

    /**
     * Set after the first valid subscription response, so PurchaseManager.checkAutoRenew runs at
     * most once for the lifetime of this instance.
     */
    private boolean autoRenewChecked = false;

    private Callback<ResponseSubscriptions> jcsipSubscriptionCallback = new Callback<ResponseSubscriptions>() {
        @Override
        public void onResponse(Call<ResponseSubscriptions> call, Response<ResponseSubscriptions> response) {
            if (HttpValidator.validateResponse(response) && response.body().data != null) {
                Set<String> setIDs = new HashSet<>();
                List<Subscription> subscriptions = response.body().data;
                for (Subscription subscription : subscriptions) {
                    // Only subscriptions with isExpired == 0 count. Sets A, B and C with isExpired
                    // 0, 1 and 0 give {A, C}. autoRenew still gets the full, unfiltered list.
                    if (isSubscriptionActive(subscription)) {
                        setIDs.add(subscription.setID);
                    }
                }

                MagazineResInfo.getInstance().setSubscriptionSetIds(setIDs);
                autoRenew(response.body().data);
            }
            completeUserInfo();
        }

        @Override
        public void onFailure(Call<ResponseSubscriptions> call, Throwable t) {
            completeUserInfo();
        }
    };

    private RemoteApiManager remoteApiManager = new RemoteApiManager();

    private AccountLogin() {

    }

    public static AccountLogin getInstance() {
        if (sAccountLogin == null) {
            sAccountLogin = new AccountLogin();
        }
        return sAccountLogin;
    }

    /**
     * Registers this object, wrapped in a FacebookCallbackImpl, so Facebook results reach
     * socialLogin or onFacebookLoginError. fbOnActivityResult uses the callbackManager created
     * here, so calling it first would dereference null.
     */
    public void initFacebook() {
        FacebookSdk.sdkInitialize(JaltetixApplication.getContext());
        callbackManager = CallbackManager.Factory.create();
        FacebookCallbackImpl facebookCallback = new FacebookCallbackImpl();
        facebookCallback.addSocialJaltetixListener(this);
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
        updateFacebookHashKeys();
    }

    public void fbOnActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A URI that starts with the Twitter callback URL yields the OAuth verifier, and the
     * access-token task runs with this object as its listener. Any other non-null intent runs the
     * task with an empty verifier and no listener attached. A null intent does nothing.
     */
    public void initControl(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && uri.toString().startsWith(TwitterConstants.TWITTER_CALLBACK_URL)) {
                String verifier = uri.getQueryParameter(TwitterConstants.URL_PARAMETER_TWITTER_OAUTH_VERIFIER);
                TwitterGetAccessTokenTask getAccessTokenTask = new TwitterGetAccessTokenTask();
                getAccessTokenTask.addSocialJaltetixListener(this);
                getAccessTokenTask.execute(verifier);
            } else {
                new TwitterGetAccessTokenTask().execute("");
            }
        }
    }

    public void socialFacebookLogin(Activity activity) {
        // Asks only for the public_profile permission. The result comes back through
        // callbackManager when the activity forwards it to fbOnActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void socialTwitterLogin(Context context) {
        new TwitterAuthenticateTask(context).execute();
    }

    public void setSocialCompleteListener(SocialCompleteListener socialCompleteListener) {
        mSocialCompleteListener = socialCompleteListener;
    }

    public void setLoginCompleteListener(UserInfoLoadListener userInfoLoadListener) {
        mUserInfoLoadListener = userInfoLoadListener;
    }

    private void getSubscriptions() {
        JCSIPApi.getJcsipEndpoints().fetchSubscriptions().enqueue(jcsipSubscriptionCallback);
    }

    private void getBoughtIssues() {
        JCSIPApi.getJcsipEndpoints().fetchBoughtMagazinesIDs().enqueue(boughtMagazineCallback);
    }

    @Override
    public void socialLogin(String provider, String userId, String fullName) {
        socialJaltetixLogin(provider, userId, fullName);
    }

    @Override
    public void onFacebookLoginError(String error) {
        if (mSocialCompleteListener != null) {
            mSocialCompleteListener.onSocialFail(error);
        }
    }

    private void socialJaltetixLogin(String provider, String userId, String fullName) {
        mProvider = provider;
        mUserId = userId;
        mFullName = fullName;
        // The provider must be exactly "Facebook" or "Twitter". Any other value still stores the
        // fields but sends no request, so neither listener is called.
        switch (provider) {
            case "Facebook":
                remoteApiManager.socialFBJLogin(userId, fullName).enqueue(socialJaltetixCallback);
                break;
            case "Twitter":
                remoteApiManager.socialTwitterJLogin(userId, fullName).enqueue(socialJaltetixCallback);
                break;
        }
    }

    private boolean isSubscriptionActive(Subscription subscription) {
        return subscription.isExpired == 0;
    }

    private void autoRenew(List<Subscription> subscriptions) {
        if (!this.autoRenewChecked) {
            PurchaseManager
                    .getInstance()
                    .checkAutoRenew(JaltetixApplication.getContext(), subscriptions);
            this.autoRenewChecked = true;
        }
    }

    public void loadSubscriptionInfo() {
        // Resets the counter before sending both requests, since their callbacks may arrive in
        // either order.
        userCompleteInfoCounter.set(0);

        getSubscriptions();
        getBoughtIssues();
    }

    public void storeJUserData(String fullName, String userEmail, String userPassword) {
        // Password storage goes through encodeAndStoreStringInPreference, while the other values
        // are stored as given.
        mProvider = "Jaltetix";
        SharedPreferenceUtils.storeStringInPreference("LOGIN_PROVIDE", mProvider);
        SharedPreferenceUtils.storeStringInPreference("FULL_NAME", fullName);
        SharedPreferenceUtils.storeStringInPreference("USER_EMAIL", userEmail);
        SharedPreferenceUtils.encodeAndStoreStringInPreference("USER_PASSWORD", userPassword);
    }

    private void storeSUserData(String loginProvider, String userId, String fullName) {
        SharedPreferenceUtils.storeStringInPreference("LOGIN_PROVIDE", loginProvider);
        SharedPreferenceUtils.storeStringInPreference("USER_ID", userId);
        SharedPreferenceUtils.storeStringInPreference("FULL_NAME", fullName);
    }

    // Notifies listeners once both the subscriptions and the bought issues requests have finished
    private void completeUserInfo() {
        int jobsCount = userCompleteInfoCounter.incrementAndGet();
        // For example, the subscriptions reply arrives first and makes the count 1, so nothing
        // happens. The bought-issues reply then makes it 2, which resets the counter, calls the
        // listener with mProvider and broadcasts "filter_update_id_set".
        if (jobsCount == 2) {
            userCompleteInfoCounter.set(0);
            if (mUserInfoLoadListener != null) {
                mUserInfoLoadListener.onUserInfoComplete(mProvider);
            }
            Intent intent = new Intent("filter_update_id_set");
            LocalBroadcastManager.getInstance(JaltetixApplication.getContext()).sendBroadcast(intent);
        }
    }

    private void updateFacebookHashKeys() {
        try {
            // Reads the signatures of a fixed package name. If no package by that name is
            // installed, NameNotFoundException is caught and only logged.
            PackageInfo info = JaltetixApplication.getContext()
                    .getPackageManager()
                    .getPackageInfo(
                            "com.jaltetix.apps.jaltetix",
                            PackageManager.GET_SIGNATURES
                    );
            // Each signing certificate is digested on its own with "SHA", and the result is logged
            // as Base64, one line per signature.
            for (Signature signature : info.signatures) {
                MessageDigest mDigest = MessageDigest.getInstance("SHA");
                mDigest.update(signature.toByteArray());
                LogUtils.i("key hash: " + Base64.encodeToString(mDigest.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("Error! Getting Hash Values in LoginFragment: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("Error! Getting Hash Values in LoginFragment: " + e.getMessage());
        }
    }

    private void bindGuestAccount() {
        GuestManager.getInstance().bindGuestAccount(null);
    }

}
