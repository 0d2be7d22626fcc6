/*
 * Merges cookies by name into the stored set whenever a response carries Set-Cookie headers; other
 * responses leave the set as it is.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor;

import com.jaltetix.datastorage.SharedPreferenceUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the server's cookies: each Set-Cookie's "name=value" replaces the stored cookie of that
 * name in the "COOKIES" set, which AddHeadersInterceptor sends back.
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    private static final String COOKIES = "COOKIES";

    @Override public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> setCookies = response.headers("Set-Cookie");
        if (!setCookies.isEmpty()) {
            Map<String, String> cookies = new LinkedHashMap<>();
            for (String cookie : SharedPreferenceUtils.loadStringSet(COOKIES)) {
                // Stored cookies go in first, so a new cookie of the same name overwrites them.
                cookies.put(cookieName(cookie), cookie);
            }
            for (String setCookie : setCookies) {
                // Keeps only the leading "name=value" part, e.g. "sid=abc; Path=/; HttpOnly"
                // becomes "sid=abc"; attributes such as expiry are dropped.
                String cookie = setCookie.split(";", 2)[0].trim();
                cookies.put(cookieName(cookie), cookie);
            }
            // The HashSet loses the order, but each name appears once.
            SharedPreferenceUtils.storeStringSet(COOKIES, new HashSet<>(cookies.values()));
        }
        return response;
    }

    private static String cookieName(String cookie) {
        // The name is the text before the first '='; without an '=' the whole trimmed cookie is
        // its name.
        int eq = cookie.indexOf('=');
        return eq >= 0 ? cookie.substring(0, eq).trim() : cookie.trim();
    }
}
