/*
 * Builds PostWriteNavViewModel objects from a PostRepository provider. The repository is requested
 * only when get() runs, and every call yields a new view model; whether successive view models
 * share one repository depends on how the provider is bound.
 */
package com.lanrivan.spiderdesk.navigation;

import com.lanrivan.spiderdesk.data.PostRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostWriteNavViewModel_Factory implements Factory<PostWriteNavViewModel> {
  private final Provider<PostRepository> postRepositoryProvider;

  public PostWriteNavViewModel_Factory(Provider<PostRepository> postRepositoryProvider) {
    this.postRepositoryProvider = postRepositoryProvider;
  }

  @Override
  public PostWriteNavViewModel get() {
    return newInstance(postRepositoryProvider.get());
  }

  public static PostWriteNavViewModel_Factory create(
      Provider<PostRepository> postRepositoryProvider) {
    return new PostWriteNavViewModel_Factory(postRepositoryProvider);
  }

  /**
   * Static path for callers that already hold a repository and want to skip the provider.
   */
  public static PostWriteNavViewModel newInstance(PostRepository postRepository) {
    return new PostWriteNavViewModel(postRepository);
  }
}
