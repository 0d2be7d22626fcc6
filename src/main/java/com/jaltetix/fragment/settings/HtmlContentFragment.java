/*
 * Fetches one server HTML page, chosen by the PAGE_ID argument, and shows it in a WebView inside
 * the dialog. onViewCreated reads the page type, gives the root the HEIGHT argument as its minimum
 * height, sets the toolbar title from the enum and starts loadPage. loadPage fetches api/pages/
 * plus the enum's path with Retrofit while the spinner shows. The body is read as a string and
 * handed to the WebView, with the request URL as its base. An unsuccessful or unreadable response,
 * or a failed call that was not cancelled, shows an error dialog instead.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.jaltetix.R;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JcsipRetrofit;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.LogUtils;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Page of a dialog showing an HTML page of the server (privacy policy, terms of service). Arguments:
 * "PAGE_ID" (a {@link PageTypeEnum} ordinal; terms of service when absent) and "HEIGHT" (the height
 * of the page it was opened from, kept so the dialog does not change size; 0 when unknown).
 */
public class HtmlContentFragment extends DialogParentFragment {

    /**
     * The pages; callers pass the ordinal, so the order is part of the contract.
     */
    public enum PageTypeEnum {
        /**
         * Each constant pairs the last path segment under api/pages/ with a toolbar title
         * resource. For example, PRIVACY_POLICY fetches api/pages/privacy_policy.
         */
        PRIVACY_POLICY("privacy_policy", R.string.privacy_policy_title),
        TERM_OF_SERVICES("term_of_services", R.string.tos_title);

        private final String path;
        private final int titleResId;

        PageTypeEnum(String path, int titleResId) {
            this.path = path;
            this.titleResId = titleResId;
        }
    }

    private WebView mWebView;
    private ProgressViewStub mProgressViewStub;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_html_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PageTypeEnum page = pageType();
        FrameLayout layoutRoot = view.findViewById(R.id.layout_root);
        // getInt returns 0 when HEIGHT is absent, and a minimum height of 0 leaves the layout at
        // its natural size.
        layoutRoot.setMinimumHeight(getArguments().getInt("HEIGHT"));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(page.titleResId);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_back));
        toolbar.setNavigationOnClickListener(v -> flipBack(false));
        mWebView = view.findViewById(R.id.web_view);
        mProgressViewStub = ProgressViewStub.create(layoutRoot);
        loadPage(page);
    }

    private PageTypeEnum pageType() {
        // The stored ordinal indexes values(): 0 gives PRIVACY_POLICY and a missing key gives
        // TERM_OF_SERVICES. A number outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        return PageTypeEnum.values()[getArguments().getInt("PAGE_ID", PageTypeEnum.TERM_OF_SERVICES.ordinal())];
    }

    private void loadPage(PageTypeEnum page) {
        mProgressViewStub.showProgress();
        Call<ResponseBody> call = JcsipRetrofit.get().create(PageService.class).fetchPage(page.path);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressViewStub.hideProgress();
                String html = null;
                // string() reads the whole body into memory. If it throws, html stays null and the
                // error dialog below is shown, the same as for an unsuccessful code or a missing
                // body.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        html = response.body().string();
                    } catch (IOException e) {
                        LogUtils.e("Page error: " + e.getMessage());
                    }
                }
                if (html != null) {
                    // Using the request URL as the base lets relative links and resources in the
                    // page resolve against the server address.
                    mWebView.loadDataWithBaseURL(call.request().url().toString(), html, "text/html", "utf-8", null);
                } else {
                    showMessageDialog(1, getString(R.string.accounts_page_failed), getString(R.string.error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // cancelled when the page was left (onDestroy): nothing to show
                if (call.isCanceled()) {
                    return;
                }
                // Any other failure, such as no connection, hides the spinner and shows the
                // generic error.
                mProgressViewStub.hideProgress();
                showMessageDialog(1, getString(R.string.accounts_page_failed), getString(R.string.error));
            }
        });
        mCalls.add(call);
    }

    /**
     * This is a GET on api/pages/{page}, where page is the enum's path. The raw ResponseBody keeps
     * the HTML as plain text instead of passing it to a converter.
     */
    interface PageService {
        @GET("api/pages/{page}")
        Call<ResponseBody> fetchPage(@Path("page") String page);
    }
}
