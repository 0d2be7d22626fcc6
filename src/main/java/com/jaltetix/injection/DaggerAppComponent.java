/*
 * Dagger-generated component that wires AppModule's bindings: Context and JAppSettings are created
 * once and cached, and IabHelper is produced fresh on each request. The Builder must be given a
 * non-null AppModule before build. The constructor then sets up the cached providers, which serve
 * the getters and the field injection into FragmentChangeActivity.
 */
package com.jaltetix.injection;

import android.content.Context;

import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.FragmentChangeActivity_MembersInjector;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.utils.billing.IabHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("NullableProblems")
public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> provideContextProvider;

  private Provider<JAppSettings> provideJAppSettingsProvider;

  private final AppModule appModule;

  private DaggerAppComponent(AppModule appModuleParam) {
    this.appModule = appModuleParam;
    initialize(appModuleParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(AppModule appModuleParam) {
    // DoubleCheck makes the first get() result be kept and returned on later calls. The context
    // provider must be created first, because the JAppSettings factory takes it as input.
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
    this.provideJAppSettingsProvider = DoubleCheck.provider(AppModule_ProvideJAppSettingsFactory.create(appModuleParam, provideContextProvider));

  }

  @Override
  public void inject(FragmentChangeActivity activity) {
    injectFragmentChangeActivity(activity);
  }

  @Override
  public Context getAppContext() {
    return provideContextProvider.get();
  }

  @Override
  public IabHelper getIabHelper() {
    // Not wrapped in a provider, so each call asks the module again through the static provide
    // method.
    return AppModule_ProvideIabHelperFactory.provideIabHelper(appModule, provideContextProvider.get());
  }

  @Override
  public JAppSettings getJAppSettings() {
    return provideJAppSettingsProvider.get();
  }

  private FragmentChangeActivity injectFragmentChangeActivity(FragmentChangeActivity instance) {
    // The activity receives the same cached JAppSettings instance that getJAppSettings returns.
    FragmentChangeActivity_MembersInjector.injectMJAppSettings(instance, provideJAppSettingsProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null module is rejected here with a NullPointerException.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException if appModule(...) was never called.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }
  }
}
