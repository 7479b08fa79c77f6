/*
 * Builds LocationMediaProcessor instances for Dagger from a CdnUploadService and a Context. get
 * fetches one value from each stored provider and passes them to newInstance, which calls the
 * constructor.
 */
package com.lanrivan.spiderdesk.media;

import android.content.Context;

import com.lanrivan.spiderdesk.media.upload.CdnUploadService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationMediaProcessor_Factory implements Factory<LocationMediaProcessor> {
  private final Provider<CdnUploadService> cdnUploadServiceProvider;

  private final Provider<Context> contextProvider;

  public LocationMediaProcessor_Factory(Provider<CdnUploadService> cdnUploadServiceProvider,
      Provider<Context> contextProvider) {
    this.cdnUploadServiceProvider = cdnUploadServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationMediaProcessor get() {
    // The upload service comes first and the context second here, matching
    // LocationMediaProcessor's constructor, unlike the context-first order of the other factories.
    return newInstance(cdnUploadServiceProvider.get(), contextProvider.get());
  }

  public static LocationMediaProcessor_Factory create(
      Provider<CdnUploadService> cdnUploadServiceProvider, Provider<Context> contextProvider) {
    return new LocationMediaProcessor_Factory(cdnUploadServiceProvider, contextProvider);
  }

  public static LocationMediaProcessor newInstance(CdnUploadService cdnUploadService,
      Context context) {
    return new LocationMediaProcessor(cdnUploadService, context);
  }
}
