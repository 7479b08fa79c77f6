package com.lanrivan.spiderdesk.di;

import android.content.Context;
import com.lanrivan.spiderdesk.media.compression.ImageCompressor;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class MediaModule_Companion_ProvideImageCompressorFactory implements Factory<ImageCompressor> {
  private final Provider<Context> contextProvider;

  public MediaModule_Companion_ProvideImageCompressorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageCompressor get() {
    return provideImageCompressor(contextProvider.get());
  }

  public static MediaModule_Companion_ProvideImageCompressorFactory create(Provider<Context> contextProvider) {
    return new MediaModule_Companion_ProvideImageCompressorFactory(contextProvider);
  }

  public static ImageCompressor provideImageCompressor(Context context) {
    return Preconditions.checkNotNullFromProvides(MediaModule.Companion.provideImageCompressor(context));
  }
}
