/*
 * Produces ProfileEditViewModel instances for Dagger: the factory stores a provider of
 * UserProfileRepository, and each get asks it for a repository and constructs a new view model
 * through newInstance.
 */
package com.lanrivan.spiderdesk.feature.me;

import com.lanrivan.spiderdesk.data.UserProfileRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileEditViewModel_Factory implements Factory<ProfileEditViewModel> {
  private final Provider<UserProfileRepository> userProfileRepositoryProvider;

  public ProfileEditViewModel_Factory(
      Provider<UserProfileRepository> userProfileRepositoryProvider) {
    this.userProfileRepositoryProvider = userProfileRepositoryProvider;
  }

  @Override
  public ProfileEditViewModel get() {
    // The provider is asked on every call, so whether view models share one repository depends on
    // that provider's scoping.
    return newInstance(userProfileRepositoryProvider.get());
  }

  public static ProfileEditViewModel_Factory create(
      Provider<UserProfileRepository> userProfileRepositoryProvider) {
    return new ProfileEditViewModel_Factory(userProfileRepositoryProvider);
  }

  public static ProfileEditViewModel newInstance(UserProfileRepository userProfileRepository) {
    return new ProfileEditViewModel(userProfileRepository);
  }
}
