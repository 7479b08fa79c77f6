/*
 * Builds OtherUserProfileViewModel objects for Dagger from two held providers, one for
 * SocialRepository and one for BlockRepository; each get pulls one value from each and passes them
 * to newInstance, which calls the two-argument constructor.
 */
package com.lanrivan.spiderdesk.feature.me;

import com.lanrivan.spiderdesk.data.BlockRepository;
import com.lanrivan.spiderdesk.data.SocialRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtherUserProfileViewModel_Factory implements Factory<OtherUserProfileViewModel> {
  private final Provider<SocialRepository> socialRepositoryProvider;

  private final Provider<BlockRepository> blockRepositoryProvider;

  public OtherUserProfileViewModel_Factory(Provider<SocialRepository> socialRepositoryProvider,
      Provider<BlockRepository> blockRepositoryProvider) {
    this.socialRepositoryProvider = socialRepositoryProvider;
    this.blockRepositoryProvider = blockRepositoryProvider;
  }

  @Override
  public OtherUserProfileViewModel get() {
    // The social repository is fetched before the block repository, and the arguments follow the
    // constructor's order.
    return newInstance(socialRepositoryProvider.get(), blockRepositoryProvider.get());
  }

  public static OtherUserProfileViewModel_Factory create(
      Provider<SocialRepository> socialRepositoryProvider,
      Provider<BlockRepository> blockRepositoryProvider) {
    return new OtherUserProfileViewModel_Factory(socialRepositoryProvider, blockRepositoryProvider);
  }

  /**
   * Direct construction for callers that already hold both repositories.
   */
  public static OtherUserProfileViewModel newInstance(SocialRepository socialRepository,
      BlockRepository blockRepository) {
    return new OtherUserProfileViewModel(socialRepository, blockRepository);
  }
}
