package com.jaltetix.manager.apiconnectionmanager.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor.AddHeadersInterceptor;
import com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor.AddLanguageInterceptor;
import com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor.AppUpdateInterceptor;
import com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor.ReceivedCookiesInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance for the JCSIP backend: base URL from R.string.jcsip_base_url, the
 * header, language and cookie interceptors, Gson, and callbacks on the main thread.
 */
public class JcsipRetrofit {

    private static Retrofit retrofit;

    public static synchronized Retrofit get() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new AddHeadersInterceptor())
                    .addInterceptor(new AddLanguageInterceptor())
                    .addInterceptor(new ReceivedCookiesInterceptor())
                    .addInterceptor(new AppUpdateInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(JaltetixApplication.getContext().getString(R.string.jcsip_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // The main looper is looked up per callback, so a new one (tests) is used.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
