/*
 * Builds VisitorsViewModel objects for Dagger: a provider of SocialRepository is held from
 * construction, and each get draws a repository from it and creates a new view model via
 * newInstance.
 */
package com.lanrivan.spiderdesk.feature.me;

import com.lanrivan.spiderdesk.data.SocialRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VisitorsViewModel_Factory implements Factory<VisitorsViewModel> {
  private final Provider<SocialRepository> socialRepositoryProvider;

  public VisitorsViewModel_Factory(Provider<SocialRepository> socialRepositoryProvider) {
    this.socialRepositoryProvider = socialRepositoryProvider;
  }

  @Override
  public VisitorsViewModel get() {
    return newInstance(socialRepositoryProvider.get());
  }

  public static VisitorsViewModel_Factory create(
      Provider<SocialRepository> socialRepositoryProvider) {
    return new VisitorsViewModel_Factory(socialRepositoryProvider);
  }

  /**
   * Usable directly when a repository is already available, without any provider.
   */
  public static VisitorsViewModel newInstance(SocialRepository socialRepository) {
    return new VisitorsViewModel(socialRepository);
  }
}
