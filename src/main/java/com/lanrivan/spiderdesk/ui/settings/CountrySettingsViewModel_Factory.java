/*
 * Supplies CountrySettingsViewModel instances to Dagger from a UserPreferencesRepository provider:
 * create() stores the provider, get() resolves it, and newInstance calls the constructor.
 */
package com.lanrivan.spiderdesk.ui.settings;

import com.lanrivan.spiderdesk.data.UserPreferencesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CountrySettingsViewModel_Factory implements Factory<CountrySettingsViewModel> {
  private final Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;

  public CountrySettingsViewModel_Factory(
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider) {
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
  }

  @Override
  public CountrySettingsViewModel get() {
    // Each call resolves the provider again and constructs a new view model. Whether two view
    // models see one repository depends on that provider's scope.
    return newInstance(userPreferencesRepositoryProvider.get());
  }

  public static CountrySettingsViewModel_Factory create(
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider) {
    return new CountrySettingsViewModel_Factory(userPreferencesRepositoryProvider);
  }

  public static CountrySettingsViewModel newInstance(
      UserPreferencesRepository userPreferencesRepository) {
    return new CountrySettingsViewModel(userPreferencesRepository);
  }
}
