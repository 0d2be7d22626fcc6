/*
 * Watches activity lifecycle events to detect when the app returns to the foreground and then
 * restores the user's session. Static start and stop counters detect the transition; autoLogin
 * then reads the stored login provider and chooses a credential login, a social login or a plain
 * library sync. Stopping any activity cancels and clears the retrofit calls held in mCalls. Failed
 * credential logins and both outcomes of a social login end in LibraryManager's sync.
 */
package com.jaltetix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.auth.AuthCallback;
import com.jaltetix.manager.auth.AuthManager;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Static counters shared by every instance; started minus stopped equals the number of
     * activities currently started.
     */
    private static int stopped = 0;
    private static int started = 0;
    private AccountLogin mAccountLogin;
    private RemoteApiManager mRemoteApiManager;
    private boolean mFirstLoginAttempt;
    private List<Call> mCalls = new ArrayList<>();


    // lifecycle methods
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Both helpers are created lazily on the first activity creation and reused afterwards;
        // since an activity is created before it is started, mAccountLogin exists before
        // socialJaltetixLogin can run.
        if (mRemoteApiManager == null) {
            mRemoteApiManager = new RemoteApiManager();
        }
        if (mAccountLogin == null) {
            mAccountLogin = AccountLogin.getInstance();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // For example, on first launch started is 1 and stopped 0, so the login runs; opening a
        // second activity makes started 2 before the first stops, so nothing runs; after both stop
        // at 2 and 2, the next start gives 3 minus 2 and runs it again.
        ++started;
        // the app has come to the foreground
        if (started - stopped == 1) {
            autoLogin();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
        // Runs on every activity stop, not only when the whole app leaves the foreground.
        for (Call call : mCalls) {
            if (call != null) {
                call.cancel();

            }
        }
        mCalls.clear();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void autoLogin() {
        String accountName = SharedPreferenceUtils.loadStringFromPreference("LOGIN_PROVIDE");


        // "Jaltetix" means email and password login; Twitter or Facebook means social login. Any
        // other value only syncs the library.
        if (accountName.equals("Jaltetix")) {
            login();

        } else if ("Twitter".equals(accountName) || "Facebook".equals(accountName)) {
            socialJaltetixLogin();

        } else {
            syncLibrary();
        }
    }

    private void login() {
        String email = SharedPreferenceUtils.loadStringFromPreference("USER_EMAIL");
        String password;
        try {
            // A value that cannot be decoded aborts the login: stored login data is wiped and
            // neither a login nor a library sync runs.
            password = SharedPreferenceUtils.loadAndDecodeStringFromPreference("USER_PASSWORD");
        } catch (Exception e) {

            String tmpPassword = SharedPreferenceUtils.loadStringFromPreference("USER_PASSWORD");
            // Used only for the log line: checks whether the raw stored value ends the way padded
            // base64 text followed by a newline does.
            boolean is64Base = tmpPassword != null && tmpPassword.endsWith("=\n");
            LogUtils.d("Password encryption error:", e.getMessage(), " Password is base64 encrypted:" + is64Base);

            //clear some basic info
            clearLoginInfoFromPreference();

            return;
        }

        AuthManager.getInstance().autoLogin(email, password, loginCallback);
    }

    /**
     * A successful login needs nothing further here; a failure falls back to a library sync.
     */
    private AuthCallback loginCallback = new AuthCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String title, String message) {
            syncLibrary();
        }
    };

    /**
     * Resets to a logged-out state: preferences other than global data are cleared, the account
     * change flag is set, the login flag turns false, and stored magazine ids and library data are
     * dropped.
     */
    private void clearLoginInfoFromPreference() {
        SharedPreferenceUtils.clearAllExceptGlobalData();
        SharedPreferenceUtils.setAccountStatusChange(true);
        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", false);
        MagazineResInfo.getInstance().clearIds();

        LibraryManager.getInstance().clearAllData();

    }


    private void socialJaltetixLogin() {
        // Reads the provider again, so loginType is "Twitter" or "Facebook", as checked in
        // autoLogin.
        String loginType = SharedPreferenceUtils.loadStringFromPreference("LOGIN_PROVIDE");

        String id = SharedPreferenceUtils.loadStringFromPreference("USER_ID");
        String name = SharedPreferenceUtils.loadStringFromPreference("FULL_NAME");

        mAccountLogin.socialLogin(loginType, id, name);
        // Success and failure both end in the same library sync.
        mAccountLogin.setSocialCompleteListener(new SocialCompleteListener() {
            @Override
            public void onSocialSuccess() {
                syncLibrary();
            }

            @Override
            public void onSocialFail(String message) {
                syncLibrary();
            }
        });
    }

    private void syncLibrary() {
        LibraryManager.getInstance().syncLibrary();
    }

}
