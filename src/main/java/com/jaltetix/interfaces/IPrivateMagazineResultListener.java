package com.jaltetix.interfaces;

/**
 * The screen that asked for a protected magazine's password.
 */
public interface IPrivateMagazineResultListener {

    void onPrivateMagazinePasswordCheckSuccess();

    void onPrivateMagazinePasswordCheckFail();
}
