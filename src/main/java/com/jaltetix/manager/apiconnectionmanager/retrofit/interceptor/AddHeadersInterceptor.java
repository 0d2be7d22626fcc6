/*
 * Adds headers to every outgoing request: one Cookie header for each cookie stored under the
 * COOKIES preference key, then the app ID and version from string resources and a fixed app-type
 * label. The rebuilt request is then passed on down the chain.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor;

import android.content.res.Resources;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddHeadersInterceptor implements Interceptor {

    private static final String HEADER_COOKIE = "Cookie";
    private static final String HEADER_CUSTOM_APP_ID = "Custom-App-ID";
    private static final String HEADER_JALTETIX_ANDROID_APP = "Jaltetix Android App";
    private static final String HEADER_APP_TYPE = "appType";
    private static final String HEADER_APP_VERSION = "j-app-version";

    @Override public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request()
                .newBuilder();
        //add cookies
        for(String cookie : SharedPreferenceUtils.loadStringSet("COOKIES")) {
            // addHeader appends, so several stored cookies produce several Cookie headers instead
            // of replacing one another.
            requestBuilder.addHeader(HEADER_COOKIE, cookie);
        }

        Resources resources = JaltetixApplication.getContext().getResources();
        //add headers
        String appId = resources.getString(R.string.app_id);
        String appVersion = resources.getString(R.string.app_version_number);

        // header() replaces any existing value of the same name, so each of these three ends with
        // exactly one value even if the caller already set it.
        requestBuilder.header(HEADER_CUSTOM_APP_ID, appId)
                .header(HEADER_APP_TYPE, HEADER_JALTETIX_ANDROID_APP)
                .header(HEADER_APP_VERSION, appVersion);
        Request requestWithHeaders = requestBuilder.build();
        return chain.proceed(requestWithHeaders);
    }
}
