package com.jaltetix.activity;

import com.jaltetix.manager.JAppSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("NullableProblems")
public final class FragmentChangeActivity_MembersInjector implements MembersInjector<FragmentChangeActivity> {
  private final Provider<JAppSettings> mJAppSettingsProvider;

  public FragmentChangeActivity_MembersInjector(Provider<JAppSettings> mJAppSettingsProvider) {
    this.mJAppSettingsProvider = mJAppSettingsProvider;
  }

  public static MembersInjector<FragmentChangeActivity> create(
      Provider<JAppSettings> mJAppSettingsProvider) {
    return new FragmentChangeActivity_MembersInjector(mJAppSettingsProvider);
  }

  @Override
  public void injectMembers(FragmentChangeActivity instance) {
    injectMJAppSettings(instance, mJAppSettingsProvider.get());
  }

  public static void injectMJAppSettings(FragmentChangeActivity instance, JAppSettings mJAppSettings) {
    instance.mJAppSettings = mJAppSettings;
  }
}
