/*
 * Supplies BlockListViewModel instances to Dagger: get() requests a BlockRepository from the
 * stored provider, and newInstance wraps it in a new view model.
 */
package com.lanrivan.spiderdesk.ui.settings;

import com.lanrivan.spiderdesk.data.BlockRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BlockListViewModel_Factory implements Factory<BlockListViewModel> {
  private final Provider<BlockRepository> blockRepositoryProvider;

  public BlockListViewModel_Factory(Provider<BlockRepository> blockRepositoryProvider) {
    this.blockRepositoryProvider = blockRepositoryProvider;
  }

  @Override
  public BlockListViewModel get() {
    return newInstance(blockRepositoryProvider.get());
  }

  /**
   * Builds a new factory around the provider without calling it, so no repository is requested
   * until get().
   */
  public static BlockListViewModel_Factory create(
      Provider<BlockRepository> blockRepositoryProvider) {
    return new BlockListViewModel_Factory(blockRepositoryProvider);
  }

  public static BlockListViewModel newInstance(BlockRepository blockRepository) {
    return new BlockListViewModel(blockRepository);
  }
}
