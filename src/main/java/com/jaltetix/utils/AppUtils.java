package com.jaltetix.utils;

/**
 * App-type checks on the app id (R.string.app_id). The id "1" is the newsstand app itself, which
 * sells through price-based in-app products; any other id is a custom app with its own product ids.
 */
public class AppUtils {

    private static final String NOT_CUSTOM_APP_ID = "1";

    private AppUtils() {
    }

    public static boolean isNotCustomApp(String appId) {
        return NOT_CUSTOM_APP_ID.equals(appId);
    }

    public static boolean isCustomApp(String appId) {
        return !isNotCustomApp(appId);
    }
}
