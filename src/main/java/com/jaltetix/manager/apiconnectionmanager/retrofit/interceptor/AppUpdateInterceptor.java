package com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor;

import android.os.Handler;
import android.os.Looper;

import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Reads the server's update signal: the "j-app-update" response header says "available" (a newer
 * version exists) or "required" (this version is no longer served well). Either posts an
 * {@link RxEventsBox.AppUpdateAvailableEvent} on the main thread; "required" makes
 * AppUpdateAvailableEvent.isAllowed() false until an answer comes without the header.
 */
public class AppUpdateInterceptor implements Interceptor {

    public static final String HEADER_APP_UPDATE = "j-app-update";
    public static final String UPDATE_REQUIRED = "required";

    @Override public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String update = response.header(HEADER_APP_UPDATE);
        if (update != null) {
            // Made here, so isAllowed() holds before the call's own callback runs.
            RxEventsBox.AppUpdateAvailableEvent event = new RxEventsBox.AppUpdateAvailableEvent(!UPDATE_REQUIRED.equals(update));
            new Handler(Looper.getMainLooper()).post(() -> RxBus.getDefault().post(event));
        } else if (!RxEventsBox.AppUpdateAvailableEvent.isAllowed()) {
            // The server no longer asks for an update: account changes are allowed again (not
            // posted, as there is nothing to show).
            new RxEventsBox.AppUpdateAvailableEvent(true);
        }
        return response;
    }
}
