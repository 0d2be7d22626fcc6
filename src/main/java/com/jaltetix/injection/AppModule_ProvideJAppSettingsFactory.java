/*
 * Dagger factory for JAppSettings: it pulls a Context from the injected provider and hands it,
 * with the module, to AppModule.provideJAppSettings. Caching is left to whatever wraps this
 * factory.
 */
package com.jaltetix.injection;

import android.content.Context;

import com.jaltetix.manager.JAppSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("NullableProblems")
public final class AppModule_ProvideJAppSettingsFactory implements Factory<JAppSettings> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideJAppSettingsFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public JAppSettings get() {
    // Resolves the Context at each call. Here that provider is wrapped in DoubleCheck by
    // DaggerAppComponent, so the same Context comes back every time.
    return provideJAppSettings(module, contextProvider.get());
  }

  public static AppModule_ProvideJAppSettingsFactory create(
      AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideJAppSettingsFactory(module, contextProvider);
  }

  /**
   * Refuses a null result from the module by throwing a NullPointerException with this message.
   */
  public static JAppSettings provideJAppSettings(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideJAppSettings(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
