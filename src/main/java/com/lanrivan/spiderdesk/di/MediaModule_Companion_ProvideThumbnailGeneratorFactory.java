package com.lanrivan.spiderdesk.di;

import android.content.Context;
import com.lanrivan.spiderdesk.media.utils.ThumbnailGenerator;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class MediaModule_Companion_ProvideThumbnailGeneratorFactory implements Factory<ThumbnailGenerator> {
  private final Provider<Context> contextProvider;

  public MediaModule_Companion_ProvideThumbnailGeneratorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ThumbnailGenerator get() {
    return provideThumbnailGenerator(contextProvider.get());
  }

  public static MediaModule_Companion_ProvideThumbnailGeneratorFactory create(Provider<Context> contextProvider) {
    return new MediaModule_Companion_ProvideThumbnailGeneratorFactory(contextProvider);
  }

  public static ThumbnailGenerator provideThumbnailGenerator(Context context) {
    return Preconditions.checkNotNullFromProvides(MediaModule.Companion.provideThumbnailGenerator(context));
  }
}
