package com.jaltetix.interfaces;

/**
 * Asks for the password of a protected magazine and reports to the listener.
 */
public interface IMagazinePrivacyCheckListener {

    void checkMagazinePrivacy(IPrivateMagazineResultListener listener, String magazineId);
}
