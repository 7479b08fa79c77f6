package com.lanrivan.spiderdesk.di;

import com.lanrivan.spiderdesk.media.SignedUrlService;
import com.lanrivan.spiderdesk.ui.components.media.MediaEntryConverter;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class MediaModule_Companion_ProvideMediaEntryConverterFactory implements Factory<MediaEntryConverter> {
  private final Provider<SignedUrlService> signedUrlServiceProvider;

  public MediaModule_Companion_ProvideMediaEntryConverterFactory(Provider<SignedUrlService> signedUrlServiceProvider) {
    this.signedUrlServiceProvider = signedUrlServiceProvider;
  }

  @Override
  public MediaEntryConverter get() {
    return provideMediaEntryConverter(signedUrlServiceProvider.get());
  }

  public static MediaModule_Companion_ProvideMediaEntryConverterFactory create(Provider<SignedUrlService> signedUrlServiceProvider) {
    return new MediaModule_Companion_ProvideMediaEntryConverterFactory(signedUrlServiceProvider);
  }

  public static MediaEntryConverter provideMediaEntryConverter(SignedUrlService signedUrlService) {
    return Preconditions.checkNotNullFromProvides(MediaModule.Companion.provideMediaEntryConverter(signedUrlService));
  }
}
