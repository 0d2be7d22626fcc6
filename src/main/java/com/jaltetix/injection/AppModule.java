/*
 * Dagger module that supplies the Application as the Context, builds JAppSettings from it, and
 * builds an IabHelper with a key read from a string resource.
 */
package com.jaltetix.injection;

import android.app.Application;
import android.content.Context;

import com.jaltetix.R;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.utils.billing.IabHelper;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    private final Application mApplication;

    public AppModule(Application application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return mApplication;
    }

    @Provides
    @Singleton
    JAppSettings provideJAppSettings(Context context) {
        return new JAppSettings(context);
    }

    @Provides
    IabHelper provideIabHelper(Context context) {
        return new IabHelper(context, context.getString(R.string.base64));
    }
}
