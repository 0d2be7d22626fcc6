/*
 * Builds the drawer menu, makes itself the click listener of every entry in ENTRY_IDS, and sends
 * each click to the host FragmentChangeActivity after closing the drawer. The header name and the
 * three account entries are set only in refreshLoginState, which reads SharedPreferenceUtils after
 * the view is created, on every resume, and on each dialog dismiss. A dismiss is also passed on to
 * the fragment tagged as content. Most entries open a dialog through addDialogFragment; restore
 * goes to PurchaseManager instead.
 */
package com.jaltetix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.newsstand.CategoriesFragment;
import com.jaltetix.fragment.settings.AboutFragment;
import com.jaltetix.fragment.settings.ChangePasswordFragment;
import com.jaltetix.fragment.settings.CreateAccountFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.fragment.settings.NotificationSettingsFragment;
import com.jaltetix.interfaces.OnDialogDismissListener;
import com.jaltetix.manager.PurchaseManager;
import com.jaltetix.utils.FragmentUtils;

/**
 * The navigation menu (tag "navigation_menu" in FragmentChangeActivity's drawer). The account
 * entries follow the login state, which is read again whenever a dialog closes.
 */
public class NavigationMenuFragment extends Fragment implements View.OnClickListener, OnDialogDismissListener {

    /**
     * Each id must exist in fragment_navigation_menu, since onViewCreated sets a listener on
     * findViewById's result without a null check. An id left out here gets no listener, so its
     * branch in onClick is never reached.
     */
    private static final int[] ENTRY_IDS = {R.id.nav_newsstand, R.id.nav_search, R.id.nav_categories, R.id.nav_library,
            R.id.nav_login, R.id.nav_create_account, R.id.nav_change_password, R.id.nav_notifications,
            R.id.nav_about, R.id.nav_you_would_like, R.id.nav_restore};

    /**
     * Cached in onViewCreated so refreshLoginState can change text and visibility without looking
     * the views up again.
     */
    private TextView mUserName;
    private View mLogin;
    private View mCreateAccount;
    private View mChangePassword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (int id : ENTRY_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        mUserName = view.findViewById(R.id.nav_user_name);
        mLogin = view.findViewById(R.id.nav_login);
        mCreateAccount = view.findViewById(R.id.nav_create_account);
        mChangePassword = view.findViewById(R.id.nav_change_password);
        // Shows the right account entries as soon as the views are bound, before the first
        // onResume.
        refreshLoginState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a login or logout that happened while this fragment was not resumed.
        refreshLoginState();
    }

    /**
     * A login dialog closed: the menu and the screen in content_frame (the library) follow the
     * login state.
     */
    @Override
    public void onDialogDismiss() {
        refreshLoginState();
        Fragment content = FragmentUtils.findByTag(getActivity(), FragmentChangeActivity.CONTENT_TAG);
        // instanceof is false for null, so nothing is forwarded when no fragment has the content
        // tag or it does not listen for dismisses.
        if (content instanceof OnDialogDismissListener) {
            ((OnDialogDismissListener) content).onDialogDismiss();
        }
    }

    public void refreshLoginState() {
        // Both onResume and onDialogDismiss can call this when no view exists; without this guard
        // the cached views could be null.
        if (getView() == null) {
            return;
        }
        boolean loggedIn = SharedPreferenceUtils.isUserLoggedIn();
        String name = SharedPreferenceUtils.loadStringFromPreference("FULL_NAME");
        // Logged in with a saved name "Ann" shows "Ann"; logged in with no name, or logged out
        // even with a name still stored, shows the app name.
        mUserName.setText(loggedIn && !name.isEmpty() ? name : getString(R.string.app_name));
        // Login and create account show only when logged out, and change password only when logged
        // in, so one group is always hidden.
        mLogin.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        mCreateAccount.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        mChangePassword.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The cast requires FragmentChangeActivity as host; any other host throws
        // ClassCastException on the first click. The drawer closes before any navigation starts.
        FragmentChangeActivity activity = (FragmentChangeActivity) getActivity();
        activity.closeNavigationMenu();
        int id = view.getId();
        if (id == R.id.nav_newsstand) {
            activity.navigateToHome();
        } else if (id == R.id.nav_search) {
            activity.showSearch();
        } else if (id == R.id.nav_categories) {
            // Unlike the other screens, categories is added to content_frame here directly rather
            // than through an activity method.
            FragmentUtils.add(activity, R.id.content_frame, CategoriesFragment.newFragment(), true, "content");
        } else if (id == R.id.nav_library) {
            activity.navigateToLibrary();
        } else if (id == R.id.nav_login) {
            activity.addDialogFragment(LoginFragment.newFragment(), 1, false);
        } else if (id == R.id.nav_create_account) {
            activity.addDialogFragment(CreateAccountFragment.newFragment(), 2, false);
        } else if (id == R.id.nav_change_password) {
            activity.addDialogFragment(ChangePasswordFragment.getInstance(), 0, false);
        } else if (id == R.id.nav_notifications) {
            activity.addDialogFragment(NotificationSettingsFragment.newFragment(), 0, false);
        } else if (id == R.id.nav_about) {
            activity.addDialogFragment(AboutFragment.getInstance(), 0, false);
        } else if (id == R.id.nav_you_would_like) {
            activity.addDialogFragment(YouWouldLikeFragment.newFragment(), 0, false);
        } else if (id == R.id.nav_restore) {
            // Restore opens no dialog here; the activity is handed to the PurchaseManager
            // singleton.
            PurchaseManager.getInstance().restorePurchases(activity);
        }
    }
}
