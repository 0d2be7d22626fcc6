package com.jaltetix.notifications;

import android.text.TextUtils;

import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.utils.LogUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the device's notification token and the user's notification settings to the server.
 * Failures are logged only: the settings stay saved on the device.
 */
public class NotificationSettingsManager {

    private static NotificationSettingsManager instance;

    public static synchronized NotificationSettingsManager getInstance() {
        if (instance == null) {
            instance = new NotificationSettingsManager();
        }
        return instance;
    }

    private NotificationSettingsManager() {
    }

    /**
     * Sends the stored notification token (see SharedPreferenceUtils.getNotificationToken); does
     * nothing when none is stored.
     */
    public void sendToken() {
        String token = SharedPreferenceUtils.getNotificationToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        JCSIPApi.getJcsipEndpoints().sendNotificationToken(token).enqueue(new LoggingCallback("token"));
    }

    /**
     * Sends the settings, setting name to enabled.
     */
    public void sendSettings(Map<String, Boolean> settings) {
        JCSIPApi.getJcsipEndpoints().sendNotificationSettings(settings).enqueue(new LoggingCallback("settings"));
    }

    private static class LoggingCallback implements Callback<Status> {
        private final String mWhat;

        LoggingCallback(String what) {
            mWhat = what;
        }

        @Override
        public void onResponse(Call<Status> call, Response<Status> response) {
            if (!response.isSuccessful() || response.body() == null || !response.body().isSuccess()) {
                LogUtils.e("Notification " + mWhat + " not saved: " + response.code());
            }
        }

        @Override
        public void onFailure(Call<Status> call, Throwable t) {
            LogUtils.e("Notification " + mWhat + " not sent: " + t.getMessage());
        }
    }
}
