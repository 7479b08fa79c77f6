/*
 * Creates MyVisitHistoryViewModel objects for Dagger: it keeps the SocialRepository provider
 * passed to create in a final field, and each get obtains a repository from it and builds a new
 * view model with newInstance.
 */
package com.lanrivan.spiderdesk.feature.me;

import com.lanrivan.spiderdesk.data.SocialRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyVisitHistoryViewModel_Factory implements Factory<MyVisitHistoryViewModel> {
  private final Provider<SocialRepository> socialRepositoryProvider;

  public MyVisitHistoryViewModel_Factory(Provider<SocialRepository> socialRepositoryProvider) {
    this.socialRepositoryProvider = socialRepositoryProvider;
  }

  @Override
  public MyVisitHistoryViewModel get() {
    // The repository is fetched anew on each call; sharing depends on the provider's scope.
    return newInstance(socialRepositoryProvider.get());
  }

  public static MyVisitHistoryViewModel_Factory create(
      Provider<SocialRepository> socialRepositoryProvider) {
    return new MyVisitHistoryViewModel_Factory(socialRepositoryProvider);
  }

  public static MyVisitHistoryViewModel newInstance(SocialRepository socialRepository) {
    return new MyVisitHistoryViewModel(socialRepository);
  }
}
