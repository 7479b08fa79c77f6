/*
 * Supplies ChatEncryptionUtils objects. get asks the stored EncryptionManager provider for a value
 * and passes it to newInstance, which invokes the constructor. Each get call builds a new
 * ChatEncryptionUtils; whether the manager is shared is up to the provider.
 */
package com.lanrivan.spiderdesk.feature.chat;

import com.lanrivan.spiderdesk.security.EncryptionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatEncryptionUtils_Factory implements Factory<ChatEncryptionUtils> {
  private final Provider<EncryptionManager> encryptionManagerProvider;

  public ChatEncryptionUtils_Factory(Provider<EncryptionManager> encryptionManagerProvider) {
    this.encryptionManagerProvider = encryptionManagerProvider;
  }

  @Override
  public ChatEncryptionUtils get() {
    return newInstance(encryptionManagerProvider.get());
  }

  public static ChatEncryptionUtils_Factory create(
      Provider<EncryptionManager> encryptionManagerProvider) {
    return new ChatEncryptionUtils_Factory(encryptionManagerProvider);
  }

  /**
   * Static, so the object can be built without a factory instance.
   */
  public static ChatEncryptionUtils newInstance(EncryptionManager encryptionManager) {
    return new ChatEncryptionUtils(encryptionManager);
  }
}
