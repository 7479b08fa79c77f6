/*
 * Builds ReportViewModel objects for Dagger by taking a PostRepository from the stored provider on
 * each get and passing it to the constructor.
 */
package com.lanrivan.spiderdesk.feature.report;

import com.lanrivan.spiderdesk.data.PostRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportViewModel_Factory implements Factory<ReportViewModel> {
  private final Provider<PostRepository> postRepositoryProvider;

  public ReportViewModel_Factory(Provider<PostRepository> postRepositoryProvider) {
    this.postRepositoryProvider = postRepositoryProvider;
  }

  @Override
  public ReportViewModel get() {
    // Each call asks the provider again rather than caching a repository here, so sharing depends
    // on the repository's binding.
    return newInstance(postRepositoryProvider.get());
  }

  public static ReportViewModel_Factory create(
      Provider<PostRepository> postRepositoryProvider) {
    return new ReportViewModel_Factory(postRepositoryProvider);
  }

  /**
   * Static path for building the view model from a repository already in hand, skipping the
   * provider.
   */
  public static ReportViewModel newInstance(PostRepository postRepository) {
    return new ReportViewModel(postRepository);
  }
}
