package com.jaltetix.interfaces;

/**
 * A screen that checks the connection before a server call and tells the user when it is missing.
 */
public interface NoInternetConnectionListener {

    /**
     * @return true when connected; false when not, after telling the user
     */
    boolean isConnectedToInternet();
}
