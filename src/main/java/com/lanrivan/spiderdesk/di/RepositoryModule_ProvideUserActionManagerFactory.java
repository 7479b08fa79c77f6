package com.lanrivan.spiderdesk.di;

import com.lanrivan.spiderdesk.common.UserActionManager;
import com.lanrivan.spiderdesk.data.BlockRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvideUserActionManagerFactory implements Factory<UserActionManager> {
  private final Provider<BlockRepository> blockRepositoryProvider;

  public RepositoryModule_ProvideUserActionManagerFactory(Provider<BlockRepository> blockRepositoryProvider) {
    this.blockRepositoryProvider = blockRepositoryProvider;
  }

  @Override
  public UserActionManager get() {
    return provideUserActionManager(blockRepositoryProvider.get());
  }

  public static RepositoryModule_ProvideUserActionManagerFactory create(Provider<BlockRepository> blockRepositoryProvider) {
    return new RepositoryModule_ProvideUserActionManagerFactory(blockRepositoryProvider);
  }

  public static UserActionManager provideUserActionManager(BlockRepository blockRepository) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideUserActionManager(blockRepository));
  }
}
