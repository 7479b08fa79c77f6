/*
 * Builds StartupViewModel instances through Dagger's Factory interface. The constructor stores one
 * provider per dependency. Each get() call then pulls a Context and a UserSettingsRepository from
 * those providers and passes both to newInstance, which calls the ViewModel constructor.
 */
package com.lanrivan.spiderdesk.ui.startup;

import android.content.Context;

import com.lanrivan.spiderdesk.data.UserSettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartupViewModel_Factory implements Factory<StartupViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<UserSettingsRepository> userSettingsRepositoryProvider;

  public StartupViewModel_Factory(Provider<Context> contextProvider,
      Provider<UserSettingsRepository> userSettingsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.userSettingsRepositoryProvider = userSettingsRepositoryProvider;
  }

  @Override
  public StartupViewModel get() {
    // The providers are queried on every call, so whether the repository is shared between
    // ViewModels depends on how its own binding is scoped, not on this factory.
    return newInstance(contextProvider.get(), userSettingsRepositoryProvider.get());
  }

  public static StartupViewModel_Factory create(Provider<Context> contextProvider,
      Provider<UserSettingsRepository> userSettingsRepositoryProvider) {
    return new StartupViewModel_Factory(contextProvider, userSettingsRepositoryProvider);
  }

  public static StartupViewModel newInstance(Context context,
      UserSettingsRepository userSettingsRepository) {
    return new StartupViewModel(context, userSettingsRepository);
  }
}
