/*
 * Builds MediaProcessor objects over a FirebaseStorage. get asks the stored provider for the
 * storage instance and passes it to newInstance, which calls the constructor.
 */
package com.lanrivan.spiderdesk.feature.chat;

import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaProcessor_Factory implements Factory<MediaProcessor> {
  private final Provider<FirebaseStorage> storageProvider;

  public MediaProcessor_Factory(Provider<FirebaseStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public MediaProcessor get() {
    // Nothing is cached here, so every call constructs another MediaProcessor.
    return newInstance(storageProvider.get());
  }

  public static MediaProcessor_Factory create(Provider<FirebaseStorage> storageProvider) {
    return new MediaProcessor_Factory(storageProvider);
  }

  public static MediaProcessor newInstance(FirebaseStorage storage) {
    return new MediaProcessor(storage);
  }
}
