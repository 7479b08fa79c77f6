/*
 * Builds ImageMediaProcessor instances for Dagger from five dependencies: a Context, an
 * ImageCompressor, a ThumbnailGenerator, a CdnUploadService and a VideoCompressor. The constructor
 * stores one provider for each. get asks every provider for a value and passes all five to
 * newInstance, which calls the processor's constructor. Adding, removing or reordering a processor
 * dependency requires changing the fields, the constructor, create, get and newInstance together.
 */
package com.lanrivan.spiderdesk.media;

import android.content.Context;

import com.lanrivan.spiderdesk.media.compression.ImageCompressor;
import com.lanrivan.spiderdesk.media.compression.VideoCompressor;
import com.lanrivan.spiderdesk.media.upload.CdnUploadService;
import com.lanrivan.spiderdesk.media.utils.ThumbnailGenerator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageMediaProcessor_Factory implements Factory<ImageMediaProcessor> {
  /**
   * One provider per constructor argument, declared in the order get reads them.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ImageCompressor> imageCompressorProvider;

  private final Provider<ThumbnailGenerator> thumbnailGeneratorProvider;

  private final Provider<CdnUploadService> cdnUploadServiceProvider;

  private final Provider<VideoCompressor> videoCompressorProvider;

  public ImageMediaProcessor_Factory(Provider<Context> contextProvider,
      Provider<ImageCompressor> imageCompressorProvider,
      Provider<ThumbnailGenerator> thumbnailGeneratorProvider,
      Provider<CdnUploadService> cdnUploadServiceProvider,
      Provider<VideoCompressor> videoCompressorProvider) {
    this.contextProvider = contextProvider;
    this.imageCompressorProvider = imageCompressorProvider;
    this.thumbnailGeneratorProvider = thumbnailGeneratorProvider;
    this.cdnUploadServiceProvider = cdnUploadServiceProvider;
    this.videoCompressorProvider = videoCompressorProvider;
  }

  @Override
  public ImageMediaProcessor get() {
    // Each call fetches all five dependencies anew, so each processor shares instances only with
    // what the providers themselves scope.
    return newInstance(contextProvider.get(), imageCompressorProvider.get(), thumbnailGeneratorProvider.get(), cdnUploadServiceProvider.get(), videoCompressorProvider.get());
  }

  public static ImageMediaProcessor_Factory create(Provider<Context> contextProvider,
      Provider<ImageCompressor> imageCompressorProvider,
      Provider<ThumbnailGenerator> thumbnailGeneratorProvider,
      Provider<CdnUploadService> cdnUploadServiceProvider,
      Provider<VideoCompressor> videoCompressorProvider) {
    return new ImageMediaProcessor_Factory(contextProvider, imageCompressorProvider, thumbnailGeneratorProvider, cdnUploadServiceProvider, videoCompressorProvider);
  }

  public static ImageMediaProcessor newInstance(Context context, ImageCompressor imageCompressor,
      ThumbnailGenerator thumbnailGenerator, CdnUploadService cdnUploadService,
      VideoCompressor videoCompressor) {
    // The argument order here must match ImageMediaProcessor's constructor: context, image
    // compressor, thumbnail generator, upload service, video compressor.
    return new ImageMediaProcessor(context, imageCompressor, thumbnailGenerator, cdnUploadService, videoCompressor);
  }
}
