/*
 * Dagger component that injects FragmentChangeActivity and exposes the app Context, an IabHelper
 * and JAppSettings from AppModule. Its singleton scope lets the module's @Singleton providers keep
 * one instance each.
 */
package com.jaltetix.injection;

import android.content.Context;

import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.utils.billing.IabHelper;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    void inject(FragmentChangeActivity activity);

    Context getAppContext();

    IabHelper getIabHelper();

    JAppSettings getJAppSettings();
}
