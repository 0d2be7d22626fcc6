package com.jaltetix.datastorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.jaltetix.JaltetixApplication;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's settings and login data, kept in the default SharedPreferences of
 * {@link JaltetixApplication#getContext()}. A missing string reads as "".
 */
public class SharedPreferenceUtils {

    public static final String LOGIN_STATE = "LOGIN_STATE";
    public static final String ACCOUNT_STATUS_CHANGE = "ACCOUNT_STATUS_CHANGE";
    public static final String NOTIFICATION_TOKEN = "NOTIFICATION_TOKEN";
    /**
     * Notification settings: one boolean preference per setting name, named with this prefix.
     */
    public static final String NOTIFICATION_SETTING_PREFIX = "NOTIFICATION_SETTING_";
    public static final String BILLING_PAYLOAD = "BILLING_PAYLOAD";
    public static final String IS_FIRST_TIME_LAUNCHED = "IS_FIRST_TIME_LAUNCHED";
    /**
     * Set when the user goes on as a guest (a guest account exists on this device).
     */
    public static final String EXISTS_GUEST_USER = "EXISTS_GUEST_USER";
    /**
     * The guest account's id; non-empty when guest data exists on this device.
     */
    public static final String GUEST_USER_ID = "GUEST_USER_ID";
    public static final String PROTECTED_MAGAZINE_ACCESS = "PROTECTED_MAGAZINE_ACCESS";

    /**
     * Data of the device rather than of the logged-in account: kept by
     * {@link #clearAllExceptGlobalData()}.
     */
    private static final List<String> GLOBAL_KEYS = Arrays.asList(NOTIFICATION_TOKEN, BILLING_PAYLOAD,
            IS_FIRST_TIME_LAUNCHED, EXISTS_GUEST_USER, GUEST_USER_ID, "UPDATE_DISPLAY_TIME");

    private static SharedPreferences getPreferences() {
        Context context = JaltetixApplication.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void storeStringInPreference(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static String loadStringFromPreference(String key) {
        return getPreferences().getString(key, "");
    }

    /**
     * Stores the value Base64-encoded (DEFAULT flags, so with a trailing newline).
     */
    public static void encodeAndStoreStringInPreference(String key, String value) {
        String encoded = Base64.encodeToString(String.valueOf(value).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        storeStringInPreference(key, encoded);
    }

    /**
     * Reads a value stored by {@link #encodeAndStoreStringInPreference(String, String)}; throws
     * IllegalArgumentException when the stored text is not Base64.
     */
    public static String loadAndDecodeStringFromPreference(String key) {
        byte[] decoded = Base64.decode(loadStringFromPreference(key), Base64.DEFAULT);
        return new String(decoded, StandardCharsets.UTF_8);
    }

    public static void storeBooleanInPreference(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean loadBooleanFromPreference(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public static void storeLongInPreference(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static long loadLongFromPreference(String key) {
        return getPreferences().getLong(key, 0L);
    }

    public static void storeStringSet(String key, Set<String> values) {
        getPreferences().edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    public static Set<String> loadStringSet(String key) {
        Set<String> values = getPreferences().getStringSet(key, null);
        return values == null ? new HashSet<String>() : new HashSet<>(values);
    }

    /**
     * Removes the account's data and keeps the device's (see GLOBAL_KEYS).
     */
    public static void clearAllExceptGlobalData() {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (!GLOBAL_KEYS.contains(key) && !key.startsWith(NOTIFICATION_SETTING_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public static void setAccountStatusChange(boolean changed) {
        storeBooleanInPreference(ACCOUNT_STATUS_CHANGE, changed);
    }

    public static String getNotificationToken() {
        return loadStringFromPreference(NOTIFICATION_TOKEN);
    }

    /**
     * The saved notification settings: setting name to enabled, in no fixed order; empty when
     * nothing was saved.
     */
    public static Map<String, Boolean> getNotificationSettingsParams() {
        Map<String, Boolean> params = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            if (entry.getKey().startsWith(NOTIFICATION_SETTING_PREFIX) && entry.getValue() instanceof Boolean) {
                params.put(entry.getKey().substring(NOTIFICATION_SETTING_PREFIX.length()), (Boolean) entry.getValue());
            }
        }
        return params;
    }

    public static void putNotificationSettingsParams(Map<String, Boolean> params) {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (Map.Entry<String, Boolean> entry : params.entrySet()) {
            editor.putBoolean(NOTIFICATION_SETTING_PREFIX + entry.getKey(), Boolean.TRUE.equals(entry.getValue()));
        }
        editor.apply();
    }

    public static void putBillingPayload(String payload) {
        storeStringInPreference(BILLING_PAYLOAD, payload);
    }

    public static String getBillingPayloadAndRemove() {
        String payload = loadStringFromPreference(BILLING_PAYLOAD);
        getPreferences().edit().remove(BILLING_PAYLOAD).apply();
        return payload;
    }

    public static void putIsFirstTimeLaunched(boolean firstTime) {
        storeBooleanInPreference(IS_FIRST_TIME_LAUNCHED, firstTime);
    }

    public static boolean isUserLoggedIn() {
        return loadBooleanFromPreference(LOGIN_STATE);
    }

    /**
     * A user exists when one is logged in or goes on as a guest.
     */
    public static boolean isExitsUser() {
        return isUserLoggedIn() || isExistsGuestUser();
    }

    public static boolean isExistsGuestUser() {
        return loadBooleanFromPreference(EXISTS_GUEST_USER);
    }

    public static void putExistsGuestUser(boolean exists) {
        storeBooleanInPreference(EXISTS_GUEST_USER, exists);
    }

    public static boolean isExistsGuestUserData() {
        return !loadStringFromPreference(GUEST_USER_ID).isEmpty();
    }

    /**
     * Remembers that the password of the protected magazine was accepted.
     */
    public static void putProtectedMagazineAccessStatus(String magazineId) {
        Set<String> ids = loadStringSet(PROTECTED_MAGAZINE_ACCESS);
        ids.add(magazineId);
        storeStringSet(PROTECTED_MAGAZINE_ACCESS, ids);
    }
}
