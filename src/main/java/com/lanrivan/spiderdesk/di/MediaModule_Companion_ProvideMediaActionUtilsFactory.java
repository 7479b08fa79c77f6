package com.lanrivan.spiderdesk.di;

import com.lanrivan.spiderdesk.feature.file.FileManager;
import com.lanrivan.spiderdesk.ui.components.media.MediaActionUtils;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class MediaModule_Companion_ProvideMediaActionUtilsFactory implements Factory<MediaActionUtils> {
  private final Provider<FileManager> fileManagerProvider;

  public MediaModule_Companion_ProvideMediaActionUtilsFactory(Provider<FileManager> fileManagerProvider) {
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public MediaActionUtils get() {
    return provideMediaActionUtils(fileManagerProvider.get());
  }

  public static MediaModule_Companion_ProvideMediaActionUtilsFactory create(Provider<FileManager> fileManagerProvider) {
    return new MediaModule_Companion_ProvideMediaActionUtilsFactory(fileManagerProvider);
  }

  public static MediaActionUtils provideMediaActionUtils(FileManager fileManager) {
    return Preconditions.checkNotNullFromProvides(MediaModule.Companion.provideMediaActionUtils(fileManager));
  }
}
