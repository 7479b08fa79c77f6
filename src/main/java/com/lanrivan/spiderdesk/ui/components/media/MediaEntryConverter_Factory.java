/*
 * Supplies MediaEntryConverter instances to Dagger: get() asks the stored SignedUrlService
 * provider for a service, and newInstance passes it to the constructor. create() wraps a provider
 * in a new factory without resolving it.
 */
package com.lanrivan.spiderdesk.ui.components.media;

import com.lanrivan.spiderdesk.media.SignedUrlService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaEntryConverter_Factory implements Factory<MediaEntryConverter> {
  private final Provider<SignedUrlService> signedUrlServiceProvider;

  public MediaEntryConverter_Factory(Provider<SignedUrlService> signedUrlServiceProvider) {
    this.signedUrlServiceProvider = signedUrlServiceProvider;
  }

  @Override
  public MediaEntryConverter get() {
    // The service is resolved here, at each get(), not when the factory is built.
    return newInstance(signedUrlServiceProvider.get());
  }

  public static MediaEntryConverter_Factory create(
      Provider<SignedUrlService> signedUrlServiceProvider) {
    return new MediaEntryConverter_Factory(signedUrlServiceProvider);
  }

  public static MediaEntryConverter newInstance(SignedUrlService signedUrlService) {
    return new MediaEntryConverter(signedUrlService);
  }
}
