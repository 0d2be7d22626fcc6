/*
 * Logs a user in through two chained asynchronous calls. The first fetches a server-issued secure
 * string; the second sends the email, the password hashed against that string, and the
 * notification token. When the login returns error 0, it stores the secure string and login state,
 * saves the user data, binds a guest account or else loads subscription info, starts a library
 * sync and reports success. Every other path reports failure through the AuthCallback. It also
 * maps server error codes to localized string resources, falling back to the decoded server
 * message.
 */
package com.jaltetix.manager.auth;

import android.content.Context;
import android.content.res.Resources;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.manager.GuestManager;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseAccessToken;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.notifications.NotificationSettingsManager;
import com.jaltetix.utils.Encryption;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthManager {
    private static AuthManager instance;
    /**
     * These static fields are assigned by the private constructor, so they are set when
     * getInstance first builds the instance.
     */
    private static RemoteApiManager remoteApiManager;
    private static AccountLogin accountLogin;

    private AuthManager() {
        accountLogin = AccountLogin.getInstance();
        remoteApiManager = new RemoteApiManager();
    }

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public void login(String email, String password, AuthCallback authCallback) {
        fetchAccessTokenAndContinueLogin(email, password, false, authCallback);
    }

    /**
     * Differs from login only in that the notification token is not re-sent after a successful
     * login.
     */
    public void autoLogin(String email, String password, AuthCallback authCallback) {
        fetchAccessTokenAndContinueLogin(email, password, true, authCallback);
    }

    private void fetchAccessTokenAndContinueLogin(String email, String password, boolean isAutoLogin, AuthCallback authCallback) {
        // Read once, before the asynchronous calls start, and sent with the login request.
        String token = SharedPreferenceUtils.getNotificationToken();
        JCSIPApi.getJcsipEndpoints().fetchAccessToken().enqueue(new Callback<ResponseAccessToken>() {
            @Override
            public void onResponse(Call<ResponseAccessToken> call, Response<ResponseAccessToken> response) {
                // Requires both a valid HTTP response and a non-null data.secureString. If either
                // is missing, the callback gets failure with a null code and message.
                if (HttpValidator.validateResponse(response) && hasSecret(response)) {
                    String secStr = response.body().data.secureString;
                    remoteApiManager.login(email, hashPassword(password, secStr), token)
                            .enqueue(new Callback<AccountSettings>() {
                                @Override
                                public void onResponse(Call<AccountSettings> call, Response<AccountSettings> response) {
                                    if (HttpValidator.validateResponse(response)) {
                                        AccountSettings accountSettings = response.body();
                                        // Error 0 means success. Any other value passes the
                                        // server's code and message to the callback, where
                                        // handleAccountErrors can turn them into text.
                                        if (accountSettings.getError() == 0) {
                                            // The secure string is persisted only after the server
                                            // has accepted the login.
                                            SharedPreferenceUtils.storeStringInPreference("SEC_STR", secStr);
                                            SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);

                                            String userFullName = accountSettings.getUserFullName();
                                            accountLogin.storeJUserData(userFullName, email, password);

                                            if (!isAutoLogin) {
                                                NotificationSettingsManager.getInstance().sendToken();
                                            }

                                            // When the guest binding returns true, subscription
                                            // info is loaded through the callback handed to the
                                            // binding instead of here.
                                            boolean guestAccountBinded = bindGuestAccount();
                                            if (!guestAccountBinded) {
                                                accountLogin.loadSubscriptionInfo();
                                            }

                                            LibraryManager.getInstance().syncLibrary();
                                            // onSuccess is called only after all the state above
                                            // has been stored and the library sync has been
                                            // started.
                                            authCallback.onSuccess();
                                        } else {
                                            authCallback.onFailure(accountSettings.getCode(), accountSettings.getMsg());
                                        }
                                    } else {
                                        LogUtils.e("Login error: " + response);
                                        authCallback.onFailure(null, null);
                                    }
                                }

                                @Override
                                public void onFailure(Call<AccountSettings> call, Throwable t) {
                                    LogUtils.e(t.getMessage());
                                    authCallback.onFailure(null, null);
                                }
                            });
                } else {
                    LogUtils.e("AuthToken error:" + response);
                    authCallback.onFailure(null, null);
                }

            }

            @Override
            public void onFailure(Call<ResponseAccessToken> call, Throwable t) {
                LogUtils.e(t.getMessage());
                authCallback.onFailure(null, null);
            }
        });
    }

    /**
     * Two-step SHA-512: hash the password, then hash that hash joined with the server's secure
     * string. The login request therefore carries only the salted hash.
     */
    private String hashPassword(String password, String secureString) {
        String passwordHash = Encryption.encryptSha512(password);
        String hashedSaltedPassword = Encryption.encryptSha512(passwordHash + secureString);
        return hashedSaltedPassword;
    }

    private boolean hasSecret(Response<ResponseAccessToken> response) {
        // Called only after validateResponse has returned true for the same response.
        return response.body().data != null && response.body().data.secureString != null;
    }

    /**
     * Returns null when the response has no body; otherwise it delegates to the overload that
     * takes a code and a message.
     */
    public String handleAccountErrors(Response<Status> response) {
        String localizedMessage = null;
        if (HttpValidator.hasResponseBody(response)) {
            localizedMessage = handleAccountErrors(response.body().getCode(), response.body().getMessage());
        }
        return localizedMessage;
    }

    /**
     * Looks up a string resource named error_ plus the code; code 101, for example, looks up
     * error_101. If no such resource exists, getIdentifier returns 0 and getString(0) throws
     * NotFoundException, so the decoded server message is returned instead.
     */
    public String handleAccountErrors(String errorCode, String errorMessage) {
        Context myContext = JaltetixApplication.getContext();
        String localizedMessage;
        try {
            String packageName = myContext.getPackageName();
            localizedMessage = myContext.getString(myContext.getResources().getIdentifier("error_" + errorCode, "string", packageName));
        } catch (Resources.NotFoundException e) {
            localizedMessage = StringUtils.decodeString(errorMessage);
        }
        return localizedMessage;
    }

    /**
     * Passes the loading of subscription info to the guest binding as its completion action.
     */
    private boolean bindGuestAccount() {
        return GuestManager.getInstance().bindGuestAccount(() -> accountLogin.loadSubscriptionInfo());
    }
}
