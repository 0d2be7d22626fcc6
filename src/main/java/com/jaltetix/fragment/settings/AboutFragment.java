/*
 * Shows the About screen inside a dialog: a version line, a close button and links to the terms of
 * service, the privacy policy and a crash-test entry. Boolean resources decide whether each link
 * is hidden. They also decide whether its text comes from local strings, shown in a
 * PrivacyPolicyContentFragment added to dialog_frame, or from an HtmlContentFragment that the
 * parent DialogManagerFragment flips in. The code casts its parent to DialogManagerFragment and
 * its activity to FragmentChangeActivity, so it must be hosted there. getInstance hands out one
 * shared static instance.
 */
package com.jaltetix.fragment.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.utils.AppUtils;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;

public class AboutFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag passed with the local-text fragment when it is added to dialog_frame.
     */
    private static final String PRIVACY_POLICY_TAG = "privacy_policy";

    /**
     * Root view, kept because showHtmlContent reads its height and the setup helpers look up
     * children in it.
     */
    private View view;
    private View tvVersionCode;
    /**
     * Created on first getInstance and reused for the rest of the process.
     */
    private static AboutFragment instance;

    public static AboutFragment getInstance() {
        if (instance == null) {
            instance = new AboutFragment();
        }
        return instance;
    }

    public AboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params are set explicitly to fill the
        // container.
        view = getActivity().getLayoutInflater().inflate(R.layout.about_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvVersionCode = view.findViewById(R.id.tv_version_code);
        // These helpers read the view field, so they must run after it is assigned.
        setupAppVersion();
        setupToolbar();
        initHyperlinks(view);
        return view;
    }

    private void initHyperlinks(View view) {
        // Both default to false, so a link stays visible when its resource lookup throws; a true
        // resource hides the link.
        boolean isTosConfigured = false;
        boolean isPrivacyPolicyConfigured = false;
        try{
            isTosConfigured = JaltetixApplication.getContext().getResources().getBoolean(R.bool.hide_term_of_service);
        } catch (Exception e){
            LogUtils.i("hide_term_of_service not configured!");
        }
        try{
            isPrivacyPolicyConfigured = JaltetixApplication.getContext().getResources().getBoolean(R.bool.hide_privacy_policy);
        } catch (Exception e){
            LogUtils.i("hide_privacy_policy not configured!");
        }

        View tosLink = view.findViewById(R.id.tv_terms_of_service);
        View ppLink = view.findViewById(R.id.tv_privacy_policy);
        View crashlytics = view.findViewById(R.id.tv_crashlytics);

        tosLink.setVisibility(isTosConfigured ? View.GONE : View.VISIBLE);
        ppLink.setVisibility(isPrivacyPolicyConfigured ? View.GONE : View.VISIBLE);

        tosLink.setOnClickListener(this);
        ppLink.setOnClickListener(this);
        crashlytics.setOnClickListener(this);
    }

    private void showHtmlContent(int pageType) {
        HtmlContentFragment htmlContentFragment = new HtmlContentFragment();
        // The About view's current height is passed to the HTML page together with the page type.
        int height = view.getHeight();
        Bundle args = new Bundle();
        args.putInt("HEIGHT", height);
        args.putInt("PAGE_ID", pageType);
        htmlContentFragment.setArguments(args);

        ((DialogManagerFragment) getParentFragment()).flipPage(htmlContentFragment, "html content");
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close));
        toolbar.setNavigationOnClickListener(view -> closeDialog());
    }

    private void setupAppVersion() {
        try {
            PackageManager pm = getContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getContext().getPackageName(), 0);
            String versionName = packageInfo.versionName;

            // Builds "<label> <versionName> (<code>)". The code is the numeric versionCode when
            // AppUtils.isNotCustomApp(app_id) is true; otherwise it is the app_version_number
            // string. For example, version name 2.1 with versionCode 40 gives "<label> 2.1 (40)".
            String finalText = String.format("%s %s (%s)",
                    getResources().getString(R.string.about_version),
                    versionName,
                    AppUtils.isNotCustomApp(getResources().getString(R.string.app_id))
                            ? String.valueOf(packageInfo.versionCode) : getResources().getString(R.string.app_version_number));

            TextView aboutVersion = (TextView) tvVersionCode;
            aboutVersion.setText(finalText);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void closeDialog() {
        // Assumes the host activity is a FragmentChangeActivity.
        FragmentChangeActivity activity = ((FragmentChangeActivity) getActivity());
        activity.removeDialogFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_crashlytics:
                // Tapping the crashlytics entry throws an uncaught RuntimeException, which crashes
                // the app.
                throw new RuntimeException("Test Crash");
            case R.id.tv_privacy_policy:
                // When local_txt_pp is true, the policy is built from two string parts; otherwise
                // the HTML page is chosen by the enum's ordinal.
                if (readPrivacyPolicyFromStrings()) {
                    switchFragment(R.string.privacy_policy_title,
                            R.string.privacy_policy_description_part_1,
                            R.string.privacy_policy_description_part_2);
                } else {
                    showHtmlContent(HtmlContentFragment.PageTypeEnum.PRIVACY_POLICY.ordinal());
                }
                break;
            case R.id.tv_terms_of_service:
                if (readTosFromStrings()) {
                    switchFragment(R.string.tos_title,
                            R.string.tos_description);
                } else {
                    showHtmlContent(HtmlContentFragment.PageTypeEnum.TERM_OF_SERVICES.ordinal());
                }
                break;
        }
    }

    /**
     * Unlike the hide flags, these lookups are not wrapped in try/catch, so the bool resources
     * must exist or the click throws.
     */
    private boolean readTosFromStrings() {
        return getResources().getBoolean(R.bool.local_txt_tos);
    }

    private boolean readPrivacyPolicyFromStrings() {
        return getResources().getBoolean(R.bool.local_txt_pp);
    }

    /**
     * Passes the title and any number of description string ids to the content fragment, then adds
     * it to the activity's dialog_frame through FragmentUtils.add with true and the privacy-policy
     * tag.
     */
    private void switchFragment(int titleResId, int... descriptionResIds) {
        FragmentUtils.add(
                getActivity(),
                R.id.dialog_frame,
                PrivacyPolicyContentFragment.newInstance(titleResId, descriptionResIds),
                true,
                PRIVACY_POLICY_TAG);
    }

}
