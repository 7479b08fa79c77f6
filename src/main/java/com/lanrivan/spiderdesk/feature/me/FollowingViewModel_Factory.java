/*
 * Supplies FollowingViewModel instances to Dagger: a provider of SocialRepository is stored at
 * construction, and each get requests one repository from it before calling newInstance, which
 * runs the view model's constructor.
 */
package com.lanrivan.spiderdesk.feature.me;

import com.lanrivan.spiderdesk.data.SocialRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FollowingViewModel_Factory implements Factory<FollowingViewModel> {
  private final Provider<SocialRepository> socialRepositoryProvider;

  public FollowingViewModel_Factory(Provider<SocialRepository> socialRepositoryProvider) {
    this.socialRepositoryProvider = socialRepositoryProvider;
  }

  @Override
  public FollowingViewModel get() {
    return newInstance(socialRepositoryProvider.get());
  }

  /**
   * Takes the provider the container already has and returns a fresh factory on each call.
   */
  public static FollowingViewModel_Factory create(
      Provider<SocialRepository> socialRepositoryProvider) {
    return new FollowingViewModel_Factory(socialRepositoryProvider);
  }

  public static FollowingViewModel newInstance(SocialRepository socialRepository) {
    return new FollowingViewModel(socialRepository);
  }
}
