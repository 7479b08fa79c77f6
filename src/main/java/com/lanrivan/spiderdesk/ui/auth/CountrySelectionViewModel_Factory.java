/*
 * Creates CountrySelectionViewModel objects for Dagger from a single UserPreferencesRepository
 * provider. create stores the provider, and get reads it and hands the repository to newInstance.
 * newInstance is also the direct route for a caller that already holds the repository.
 */
package com.lanrivan.spiderdesk.ui.auth;

import com.lanrivan.spiderdesk.data.UserPreferencesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CountrySelectionViewModel_Factory implements Factory<CountrySelectionViewModel> {
  private final Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;

  public CountrySelectionViewModel_Factory(
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider) {
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
  }

  @Override
  public CountrySelectionViewModel get() {
    // The provider is read again on each call. Two view models share a preferences repository only
    // if that provider scopes it.
    return newInstance(userPreferencesRepositoryProvider.get());
  }

  public static CountrySelectionViewModel_Factory create(
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider) {
    return new CountrySelectionViewModel_Factory(userPreferencesRepositoryProvider);
  }

  public static CountrySelectionViewModel newInstance(
      UserPreferencesRepository userPreferencesRepository) {
    return new CountrySelectionViewModel(userPreferencesRepository);
  }
}
