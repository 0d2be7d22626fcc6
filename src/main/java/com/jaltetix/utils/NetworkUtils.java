/*
 * Keeps the application context set by init and reports whether the active network is connected.
 * init also registers a callback for networks with internet capability that passes each change to
 * ContentLoader.networkStateChanged. isConnected returns false until init has run, and also when
 * no connectivity service or no active network exists.
 */
package com.jaltetix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.jaltetix.contentLoader.ContentLoader;

/**
 * Network state. {@link #init(Context)} keeps the application context; {@link #isConnected()}
 * may then be called from any thread.
 */
public class NetworkUtils {

    private static volatile Context sContext;

    public static void init(Context context) {
        // The application context is stored so the static field holds no activity; the given
        // context is the fallback when there is none.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Each call registers one more callback, so calling init twice reports every change twice.
        registerNetworkCallback();
    }

    /**
     * Tells the content loader when the network goes and comes back.
     */
    private static void registerNetworkCallback() {
        ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        manager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                ContentLoader.networkStateChanged(true);
            }

            @Override
            public void onLost(Network network) {
                // Losing one network does not mean being offline when another is still up, so the
                // current state is asked again instead of passing false.
                ContentLoader.networkStateChanged(isConnected());
            }
        });
    }

    public static boolean isConnected() {
        // The volatile field is read once into a local, so the null check and the use see the same
        // value.
        Context context = sContext;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
