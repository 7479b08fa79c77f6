/*
 * Builds PaginatedMessageManager objects over a ChatRepository. get asks the stored provider for
 * the repository and passes it to newInstance, which calls the constructor, so each get returns a
 * new manager.
 */
package com.lanrivan.spiderdesk.feature.chat;

import com.lanrivan.spiderdesk.data.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaginatedMessageManager_Factory implements Factory<PaginatedMessageManager> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  public PaginatedMessageManager_Factory(Provider<ChatRepository> chatRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  @Override
  public PaginatedMessageManager get() {
    return newInstance(chatRepositoryProvider.get());
  }

  public static PaginatedMessageManager_Factory create(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new PaginatedMessageManager_Factory(chatRepositoryProvider);
  }

  /**
   * Static, so the manager can be built from a repository without any provider.
   */
  public static PaginatedMessageManager newInstance(ChatRepository chatRepository) {
    return new PaginatedMessageManager(chatRepository);
  }
}
