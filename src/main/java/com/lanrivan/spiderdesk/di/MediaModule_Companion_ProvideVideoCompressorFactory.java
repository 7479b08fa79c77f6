package com.lanrivan.spiderdesk.di;

import android.content.Context;
import com.lanrivan.spiderdesk.media.compression.VideoCompressor;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class MediaModule_Companion_ProvideVideoCompressorFactory implements Factory<VideoCompressor> {
  private final Provider<Context> contextProvider;

  public MediaModule_Companion_ProvideVideoCompressorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoCompressor get() {
    return provideVideoCompressor(contextProvider.get());
  }

  public static MediaModule_Companion_ProvideVideoCompressorFactory create(Provider<Context> contextProvider) {
    return new MediaModule_Companion_ProvideVideoCompressorFactory(contextProvider);
  }

  public static VideoCompressor provideVideoCompressor(Context context) {
    return Preconditions.checkNotNullFromProvides(MediaModule.Companion.provideVideoCompressor(context));
  }
}
