package com.jaltetix.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    private static final String MARKET_URI = "market://details?id=";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Opens the store page of the given package id, or of the id named in a store link; falls
     * back to the store's web page when no store app is installed.
     */
    public static void launchInPlayStore(Context context, String target) {
        String packageId = target;
        Uri uri = Uri.parse(target);
        if (uri.getQueryParameter("id") != null) {
            packageId = uri.getQueryParameter("id");
        }
        try {
            context.startActivity(newViewIntent(MARKET_URI + packageId));
        } catch (ActivityNotFoundException e) {
            context.startActivity(newViewIntent(STORE_WEB_URL + packageId));
        }
    }

    private static Intent newViewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
