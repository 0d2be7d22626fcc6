/*
 * Dagger factory that produces an IabHelper by passing the module and a Context, taken from the
 * injected provider, to AppModule.provideIabHelper. It adds no caching of its own.
 */
package com.jaltetix.injection;

import android.content.Context;

import com.jaltetix.utils.billing.IabHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("NullableProblems")
public final class AppModule_ProvideIabHelperFactory implements Factory<IabHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideIabHelperFactory(
      AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IabHelper get() {
    // Asks the context provider for a Context on each call, then delegates to the static method
    // below.
    return provideIabHelper(module, contextProvider.get());
  }

  public static AppModule_ProvideIabHelperFactory create(
      AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideIabHelperFactory(module, contextProvider);
  }

  /**
   * Also called directly by DaggerAppComponent.getIabHelper. A null result from the module fails
   * at once with a NullPointerException carrying the given message.
   */
  public static IabHelper provideIabHelper(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideIabHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
