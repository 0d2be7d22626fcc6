/*
 * Appends the app language, read from a string resource, to every request URL as a lang query
 * parameter before the request proceeds.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddLanguageInterceptor implements Interceptor {

    private static final String LANG = "lang";

    @Override public Response intercept(Chain chain) throws IOException {
        String appLang = JaltetixApplication.getContext().getResources().getString(R.string.lang);
        Request request = chain.request();
        // addQueryParameter appends rather than replaces, so any lang parameter already in the URL
        // stays next to the new one.
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter(LANG, appLang)
                .build();
        request = request.newBuilder().url(url).build();
        return chain.proceed(request);
    }
}
