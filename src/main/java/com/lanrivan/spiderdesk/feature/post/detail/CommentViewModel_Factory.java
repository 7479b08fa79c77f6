/*
 * Builds CommentViewModel objects for Dagger. The factory keeps a CommentRepository provider and,
 * on each get, takes a repository from it and hands it to the view model's constructor.
 */
package com.lanrivan.spiderdesk.feature.post.detail;

import com.lanrivan.spiderdesk.data.CommentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommentViewModel_Factory implements Factory<CommentViewModel> {
  private final Provider<CommentRepository> commentRepositoryProvider;

  public CommentViewModel_Factory(Provider<CommentRepository> commentRepositoryProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
  }

  @Override
  public CommentViewModel get() {
    // The provider is asked again on every call, so whether view models share one repository
    // depends on how that repository is bound.
    return newInstance(commentRepositoryProvider.get());
  }

  public static CommentViewModel_Factory create(
      Provider<CommentRepository> commentRepositoryProvider) {
    return new CommentViewModel_Factory(commentRepositoryProvider);
  }

  public static CommentViewModel newInstance(CommentRepository commentRepository) {
    return new CommentViewModel(commentRepository);
  }
}
