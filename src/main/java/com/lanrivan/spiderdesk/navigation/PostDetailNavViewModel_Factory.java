/*
 * Builds PostDetailNavViewModel objects from a PostRepository provider. The repository is
 * requested only when get() runs, and every call yields a new view model; whether successive view
 * models share one repository depends on how the provider is bound.
 */
package com.lanrivan.spiderdesk.navigation;

import com.lanrivan.spiderdesk.data.PostRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostDetailNavViewModel_Factory implements Factory<PostDetailNavViewModel> {
  private final Provider<PostRepository> postRepositoryProvider;

  public PostDetailNavViewModel_Factory(Provider<PostRepository> postRepositoryProvider) {
    this.postRepositoryProvider = postRepositoryProvider;
  }

  @Override
  public PostDetailNavViewModel get() {
    return newInstance(postRepositoryProvider.get());
  }

  public static PostDetailNavViewModel_Factory create(
      Provider<PostRepository> postRepositoryProvider) {
    return new PostDetailNavViewModel_Factory(postRepositoryProvider);
  }

  /**
   * Static path for callers that already hold a repository and want to skip the provider.
   */
  public static PostDetailNavViewModel newInstance(PostRepository postRepository) {
    return new PostDetailNavViewModel(postRepository);
  }
}
