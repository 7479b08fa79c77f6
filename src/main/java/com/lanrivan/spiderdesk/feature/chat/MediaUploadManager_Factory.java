/*
 * Assembles MediaUploadManager objects from a CdnUploadService and a VideoCompressor. Both
 * providers are stored at construction. get asks each provider for one value, the upload service
 * first, and hands them to newInstance, which calls the constructor. create is a static shortcut
 * to the constructor.
 */
package com.lanrivan.spiderdesk.feature.chat;

import com.lanrivan.spiderdesk.media.compression.VideoCompressor;
import com.lanrivan.spiderdesk.media.upload.CdnUploadService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaUploadManager_Factory implements Factory<MediaUploadManager> {
  private final Provider<CdnUploadService> cdnUploadServiceProvider;

  private final Provider<VideoCompressor> videoCompressorProvider;

  public MediaUploadManager_Factory(Provider<CdnUploadService> cdnUploadServiceProvider,
      Provider<VideoCompressor> videoCompressorProvider) {
    this.cdnUploadServiceProvider = cdnUploadServiceProvider;
    this.videoCompressorProvider = videoCompressorProvider;
  }

  @Override
  public MediaUploadManager get() {
    // Each call builds a new manager, and the providers decide whether the two dependencies are
    // shared.
    return newInstance(cdnUploadServiceProvider.get(), videoCompressorProvider.get());
  }

  public static MediaUploadManager_Factory create(
      Provider<CdnUploadService> cdnUploadServiceProvider,
      Provider<VideoCompressor> videoCompressorProvider) {
    return new MediaUploadManager_Factory(cdnUploadServiceProvider, videoCompressorProvider);
  }

  /**
   * Static, so callers that already hold both dependencies can skip the providers.
   */
  public static MediaUploadManager newInstance(CdnUploadService cdnUploadService,
      VideoCompressor videoCompressor) {
    return new MediaUploadManager(cdnUploadService, videoCompressor);
  }
}
