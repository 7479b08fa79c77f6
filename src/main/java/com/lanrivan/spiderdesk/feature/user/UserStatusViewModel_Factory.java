/*
 * Builds UserStatusViewModel instances for Dagger. get asks the stored provider for a
 * UserStatusManager and hands it to newInstance, which calls the constructor. Each call therefore
 * produces a new view model around whatever manager the provider returns.
 */
package com.lanrivan.spiderdesk.feature.user;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserStatusViewModel_Factory implements Factory<UserStatusViewModel> {
  private final Provider<UserStatusManager> userStatusManagerProvider;

  public UserStatusViewModel_Factory(Provider<UserStatusManager> userStatusManagerProvider) {
    this.userStatusManagerProvider = userStatusManagerProvider;
  }

  @Override
  public UserStatusViewModel get() {
    // The manager is looked up again for every view model, not cached in this factory.
    return newInstance(userStatusManagerProvider.get());
  }

  public static UserStatusViewModel_Factory create(
      Provider<UserStatusManager> userStatusManagerProvider) {
    return new UserStatusViewModel_Factory(userStatusManagerProvider);
  }

  public static UserStatusViewModel newInstance(UserStatusManager userStatusManager) {
    return new UserStatusViewModel(userStatusManager);
  }
}
