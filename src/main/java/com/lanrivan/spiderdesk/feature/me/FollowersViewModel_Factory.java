/*
 * Produces FollowersViewModel objects for Dagger: the constructor keeps a provider of
 * SocialRepository, and every get draws a repository from it and constructs a new view model
 * through newInstance.
 */
package com.lanrivan.spiderdesk.feature.me;

import com.lanrivan.spiderdesk.data.SocialRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FollowersViewModel_Factory implements Factory<FollowersViewModel> {
  private final Provider<SocialRepository> socialRepositoryProvider;

  public FollowersViewModel_Factory(Provider<SocialRepository> socialRepositoryProvider) {
    this.socialRepositoryProvider = socialRepositoryProvider;
  }

  @Override
  public FollowersViewModel get() {
    return newInstance(socialRepositoryProvider.get());
  }

  public static FollowersViewModel_Factory create(
      Provider<SocialRepository> socialRepositoryProvider) {
    return new FollowersViewModel_Factory(socialRepositoryProvider);
  }

  /**
   * Also usable directly when a SocialRepository is already at hand, bypassing the provider.
   */
  public static FollowersViewModel newInstance(SocialRepository socialRepository) {
    return new FollowersViewModel(socialRepository);
  }
}
