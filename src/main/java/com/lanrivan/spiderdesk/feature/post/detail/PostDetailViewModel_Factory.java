/*
 * Builds PostDetailViewModel objects for Dagger from two providers, one for PostRepository and one
 * for SocialRepository. Each get call pulls one repository from each provider and passes both to
 * the constructor in that order, through the static newInstance method.
 */
package com.lanrivan.spiderdesk.feature.post.detail;

import com.lanrivan.spiderdesk.data.PostRepository;
import com.lanrivan.spiderdesk.data.SocialRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostDetailViewModel_Factory implements Factory<PostDetailViewModel> {
  private final Provider<PostRepository> postRepositoryProvider;

  private final Provider<SocialRepository> socialRepositoryProvider;

  public PostDetailViewModel_Factory(Provider<PostRepository> postRepositoryProvider,
      Provider<SocialRepository> socialRepositoryProvider) {
    this.postRepositoryProvider = postRepositoryProvider;
    this.socialRepositoryProvider = socialRepositoryProvider;
  }

  @Override
  public PostDetailViewModel get() {
    // Both providers are queried on every call, so each new view model gets whatever instances
    // their bindings hand out at that moment.
    return newInstance(postRepositoryProvider.get(), socialRepositoryProvider.get());
  }

  public static PostDetailViewModel_Factory create(
      Provider<PostRepository> postRepositoryProvider,
      Provider<SocialRepository> socialRepositoryProvider) {
    return new PostDetailViewModel_Factory(postRepositoryProvider, socialRepositoryProvider);
  }

  /**
   * Static entry point that builds the view model directly from repositories the caller already
   * holds, skipping the providers.
   */
  public static PostDetailViewModel newInstance(PostRepository postRepository,
      SocialRepository socialRepository) {
    return new PostDetailViewModel(postRepository, socialRepository);
  }
}
