/*
 * Builds VideoUploadService instances for Dagger from a Context and a VideoCompressor. The factory
 * keeps one provider for each dependency. get asks both providers for a value and passes the
 * results to newInstance, which calls the constructor. Code that already holds both dependencies
 * can call newInstance without a factory.
 */
package com.lanrivan.spiderdesk.feature.upload;

import android.content.Context;

import com.lanrivan.spiderdesk.media.compression.VideoCompressor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoUploadService_Factory implements Factory<VideoUploadService> {
  private final Provider<Context> contextProvider;

  private final Provider<VideoCompressor> videoCompressorProvider;

  public VideoUploadService_Factory(Provider<Context> contextProvider,
      Provider<VideoCompressor> videoCompressorProvider) {
    this.contextProvider = contextProvider;
    this.videoCompressorProvider = videoCompressorProvider;
  }

  @Override
  public VideoUploadService get() {
    // Values are fetched fresh on each call, in the constructor's argument order: context first,
    // then compressor.
    return newInstance(contextProvider.get(), videoCompressorProvider.get());
  }

  public static VideoUploadService_Factory create(Provider<Context> contextProvider,
      Provider<VideoCompressor> videoCompressorProvider) {
    return new VideoUploadService_Factory(contextProvider, videoCompressorProvider);
  }

  public static VideoUploadService newInstance(Context context, VideoCompressor videoCompressor) {
    return new VideoUploadService(context, videoCompressor);
  }
}
