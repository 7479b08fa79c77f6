/*
 * Builds PaginatedChatViewModel instances around a PaginatedMessageManager. get asks the stored
 * provider for the manager and passes it to newInstance, which calls the constructor.
 */
package com.lanrivan.spiderdesk.feature.chat;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaginatedChatViewModel_Factory implements Factory<PaginatedChatViewModel> {
  private final Provider<PaginatedMessageManager> paginatedMessageManagerProvider;

  public PaginatedChatViewModel_Factory(
      Provider<PaginatedMessageManager> paginatedMessageManagerProvider) {
    this.paginatedMessageManagerProvider = paginatedMessageManagerProvider;
  }

  @Override
  public PaginatedChatViewModel get() {
    // Each call returns a new view model, and the factory keeps no instance of its own.
    return newInstance(paginatedMessageManagerProvider.get());
  }

  public static PaginatedChatViewModel_Factory create(
      Provider<PaginatedMessageManager> paginatedMessageManagerProvider) {
    return new PaginatedChatViewModel_Factory(paginatedMessageManagerProvider);
  }

  public static PaginatedChatViewModel newInstance(
      PaginatedMessageManager paginatedMessageManager) {
    return new PaginatedChatViewModel(paginatedMessageManager);
  }
}
