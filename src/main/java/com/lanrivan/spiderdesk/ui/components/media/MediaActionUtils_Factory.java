/*
 * Supplies MediaActionUtils instances to Dagger by pulling a FileManager from the stored provider
 * in get() and handing it to newInstance, which runs the constructor.
 */
package com.lanrivan.spiderdesk.ui.components.media;

import com.lanrivan.spiderdesk.feature.file.FileManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaActionUtils_Factory implements Factory<MediaActionUtils> {
  private final Provider<FileManager> fileManagerProvider;

  public MediaActionUtils_Factory(Provider<FileManager> fileManagerProvider) {
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public MediaActionUtils get() {
    // A FileManager is requested on every get(), so whether instances share one depends on the
    // provider's scope.
    return newInstance(fileManagerProvider.get());
  }

  public static MediaActionUtils_Factory create(Provider<FileManager> fileManagerProvider) {
    return new MediaActionUtils_Factory(fileManagerProvider);
  }

  public static MediaActionUtils newInstance(FileManager fileManager) {
    return new MediaActionUtils(fileManager);
  }
}
