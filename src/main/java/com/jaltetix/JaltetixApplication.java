/*
 * Sets up process-wide state when the app starts and exposes it through static accessors.
 * attachBaseContext installs MultiDex first; onCreate then runs init, which stores the application
 * context, initializes the network, resource and content helpers, registers the activity lifecycle
 * handler and reads the zoom limit. Only after that does it build the Dagger component and, when
 * enabled, create the analytics tracker.
 */
package com.jaltetix;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.injection.AppComponent;
import com.jaltetix.injection.AppModule;
import com.jaltetix.injection.DaggerAppComponent;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;

public class JaltetixApplication extends Application {
    private static int pageOrientation;
    private static GoogleAnalytics analytics;
    private static Tracker tracker;
    private static AppComponent sAppComponent;
    private static Context mContext;
    /**
     * Stays 1 unless the zoom_max_size string resource parses as a float, for example "2.5"
     * becomes 2.5f.
     */
    public static float ZOOM_MAX_SIZE = 1;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    public static AppComponent getAppComponent() {
        return sAppComponent;
    }


    public static Context getContext() {
        return mContext;
    }

    public static int getPageOrientation() {
        return pageOrientation;
    }

    public static void setPageOrientation(int pageOrientation) {
        JaltetixApplication.pageOrientation = pageOrientation;
    }

    /**
     * Compares the stored page orientation, not the live configuration; the field starts at 0, so
     * this is false until setPageOrientation is given the portrait value.
     */
    public static boolean isOrientationPortrait() {
        return getPageOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        // getAppComponent returns null until this line runs, including while init executes.
        sAppComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        initGoogleAnalytics();
    }


    private void initGoogleAnalytics() {
        // analytics is assigned only when this boolean resource is true, and the tracker is then
        // built at once.
        if (getResources().getBoolean(R.bool.google_analytics_enabled)) {
            analytics = GoogleAnalytics.getInstance(this);
            getDefaultAnalyticsTracker();
        }

    }

    private void init() {
        mContext = getApplicationContext();
        NetworkUtils.init(this);
        MagazineResourceManager.initialize();
        ContentLoader.initialize(this);
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        loadBasicInfo();

    }

    private void loadBasicInfo() {

        try {
            // A missing resource or a non-numeric string throws here; the catch logs the message
            // and keeps the previous value.
            ZOOM_MAX_SIZE = Float.valueOf(getContext().getResources().getString(R.string.zoom_max_size));
        } catch (Exception e) {
            LogUtils.d(getClass().getSimpleName(), "zoom_max_size can't get from string.xml message: ", e.getMessage());
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    /**
     * Builds the tracker from the global_tracker XML on the first call and returns the same
     * instance afterwards; synchronized so concurrent first calls create only one.
     */
    synchronized public Tracker getDefaultAnalyticsTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

}
