package com.lanrivan.spiderdesk.di;

import android.content.Context;
import com.lanrivan.spiderdesk.media.ImageMediaProcessor;
import com.lanrivan.spiderdesk.media.compression.ImageCompressor;
import com.lanrivan.spiderdesk.media.compression.VideoCompressor;
import com.lanrivan.spiderdesk.media.upload.CdnUploadService;
import com.lanrivan.spiderdesk.media.utils.ThumbnailGenerator;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class MediaModule_Companion_ProvideImageMediaProcessorFactory implements Factory<ImageMediaProcessor> {
  private final Provider<Context> contextProvider;

  private final Provider<ImageCompressor> imageCompressorProvider;

  private final Provider<ThumbnailGenerator> thumbnailGeneratorProvider;

  private final Provider<CdnUploadService> cdnUploadServiceProvider;

  private final Provider<VideoCompressor> videoCompressorProvider;

  public MediaModule_Companion_ProvideImageMediaProcessorFactory(Provider<Context> contextProvider, Provider<ImageCompressor> imageCompressorProvider, Provider<ThumbnailGenerator> thumbnailGeneratorProvider, Provider<CdnUploadService> cdnUploadServiceProvider, Provider<VideoCompressor> videoCompressorProvider) {
    this.contextProvider = contextProvider;
    this.imageCompressorProvider = imageCompressorProvider;
    this.thumbnailGeneratorProvider = thumbnailGeneratorProvider;
    this.cdnUploadServiceProvider = cdnUploadServiceProvider;
    this.videoCompressorProvider = videoCompressorProvider;
  }

  @Override
  public ImageMediaProcessor get() {
    return provideImageMediaProcessor(contextProvider.get(), imageCompressorProvider.get(), thumbnailGeneratorProvider.get(), cdnUploadServiceProvider.get(), videoCompressorProvider.get());
  }

  public static MediaModule_Companion_ProvideImageMediaProcessorFactory create(Provider<Context> contextProvider, Provider<ImageCompressor> imageCompressorProvider, Provider<ThumbnailGenerator> thumbnailGeneratorProvider, Provider<CdnUploadService> cdnUploadServiceProvider, Provider<VideoCompressor> videoCompressorProvider) {
    return new MediaModule_Companion_ProvideImageMediaProcessorFactory(contextProvider, imageCompressorProvider, thumbnailGeneratorProvider, cdnUploadServiceProvider, videoCompressorProvider);
  }

  public static ImageMediaProcessor provideImageMediaProcessor(Context context, ImageCompressor imageCompressor, ThumbnailGenerator thumbnailGenerator, CdnUploadService cdnUploadService, VideoCompressor videoCompressor) {
    return Preconditions.checkNotNullFromProvides(MediaModule.Companion.provideImageMediaProcessor(context, imageCompressor, thumbnailGenerator, cdnUploadService, videoCompressor));
  }
}
