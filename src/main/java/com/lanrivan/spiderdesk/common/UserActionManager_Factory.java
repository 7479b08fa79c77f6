/*
 * Dagger factory for UserActionManager: create stores a BlockRepository provider, and each get
 * call pulls a repository from it and hands it to newInstance, which constructs a fresh manager.
 */
package com.lanrivan.spiderdesk.common;

import com.lanrivan.spiderdesk.data.BlockRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserActionManager_Factory implements Factory<UserActionManager> {
    private final Provider<BlockRepository> blockRepositoryProvider;

    public UserActionManager_Factory(Provider<BlockRepository> provider) {
        this.blockRepositoryProvider = provider;
    }

    @Override // javax.inject.Provider
    public UserActionManager get() {
        // Fetching the repository here rather than in the constructor leaves its scoping to the
        // provider.
        return newInstance(this.blockRepositoryProvider.get());
    }

    public static UserActionManager_Factory create(Provider<BlockRepository> provider) {
        return new UserActionManager_Factory(provider);
    }

    public static UserActionManager newInstance(BlockRepository blockRepository) {
        return new UserActionManager(blockRepository);
    }
}
