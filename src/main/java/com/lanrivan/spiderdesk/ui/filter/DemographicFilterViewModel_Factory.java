/*
 * Supplies DemographicFilterViewModel instances to Dagger from a UserPreferencesRepository
 * provider. create() only stores the provider, the repository is first requested when get() runs,
 * and within this factory only newInstance calls the view model's constructor.
 */
package com.lanrivan.spiderdesk.ui.filter;

import com.lanrivan.spiderdesk.data.UserPreferencesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DemographicFilterViewModel_Factory implements Factory<DemographicFilterViewModel> {
  private final Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;

  public DemographicFilterViewModel_Factory(
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider) {
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
  }

  @Override
  public DemographicFilterViewModel get() {
    // Each get() asks the provider again and builds a new view model around whatever repository it
    // returns.
    return newInstance(userPreferencesRepositoryProvider.get());
  }

  public static DemographicFilterViewModel_Factory create(
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider) {
    return new DemographicFilterViewModel_Factory(userPreferencesRepositoryProvider);
  }

  public static DemographicFilterViewModel newInstance(
      UserPreferencesRepository userPreferencesRepository) {
    return new DemographicFilterViewModel(userPreferencesRepository);
  }
}
