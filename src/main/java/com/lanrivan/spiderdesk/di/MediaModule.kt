/*
 * Builds the media pipeline as singletons. The compressors and thumbnail generator need only the
 * application context, and CdnUploadService wraps Firebase Functions and Auth. ImageMediaProcessor
 * combines those four into one processor. MediaEntryConverter wraps SignedUrlService, and
 * MediaActionUtils wraps FileManager. Because everything is singleton-scoped, each consumer,
 * including ApplicationEntryPoint callers, gets the same instances.
 */
package com.lanrivan.spiderdesk.di

import android.content.Context

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.FirebaseFunctions
import com.lanrivan.spiderdesk.feature.file.FileManager
import com.lanrivan.spiderdesk.media.ImageMediaProcessor
import com.lanrivan.spiderdesk.media.SignedUrlService
import com.lanrivan.spiderdesk.media.compression.ImageCompressor
import com.lanrivan.spiderdesk.media.compression.VideoCompressor
import com.lanrivan.spiderdesk.media.upload.CdnUploadService
import com.lanrivan.spiderdesk.media.utils.ThumbnailGenerator
import com.lanrivan.spiderdesk.ui.components.media.MediaActionUtils
import com.lanrivan.spiderdesk.ui.components.media.MediaEntryConverter

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class MediaModule {

    /**
     * Providers in the companion object are static, so Hilt never needs an instance of the
     * abstract module class.
     */
    companion object {
        @Provides
        @Singleton
        fun provideThumbnailGenerator(
            @ApplicationContext context: Context,
        ): ThumbnailGenerator {
            return ThumbnailGenerator(context)
        }

        @Provides
        @Singleton
        fun provideImageCompressor(
            @ApplicationContext context: Context,
        ): ImageCompressor = ImageCompressor(context)

        @Provides
        @Singleton
        fun provideVideoCompressor(
            @ApplicationContext context: Context,
        ): VideoCompressor = VideoCompressor(context)

        /**
         * Its upload service is declared further down, but Hilt builds every parameter before
         * calling this function, so declaration order has no effect. The instances passed in are
         * the same singletons other consumers inject.
         */
        @Provides
        @Singleton
        fun provideImageMediaProcessor(
            @ApplicationContext context: Context,
            imageCompressor: ImageCompressor,
            thumbnailGenerator: ThumbnailGenerator,
            cdnUploadService: CdnUploadService,
            videoCompressor: VideoCompressor,
        ): ImageMediaProcessor {
            return ImageMediaProcessor(
                context = context,
                imageCompressor = imageCompressor,
                thumbnailGenerator = thumbnailGenerator,
                cdnUploadService = cdnUploadService,
                videoCompressor = videoCompressor,
            )
        }

        /**
         * The FirebaseFunctions injected here is the asia-northeast3 client from FirebaseModule,
         * so its callable requests go to that region. The FirebaseAuth is the shared singleton.
         */
        @Provides
        @Singleton
        fun provideCdnUploadService(
            @ApplicationContext context: Context,
            firebaseFunctions: FirebaseFunctions,
            firebaseAuth: FirebaseAuth,
        ): CdnUploadService {
            return CdnUploadService(context, firebaseFunctions, firebaseAuth)
        }

        /**
         * The converter gets the singleton SignedUrlService that ApplicationEntryPoint also
         * exposes.
         */
        @Provides
        @Singleton
        fun provideMediaEntryConverter(
            signedUrlService: SignedUrlService,
        ): MediaEntryConverter = MediaEntryConverter(signedUrlService)

        /**
         * Every MediaActionUtils user shares one instance and therefore one FileManager.
         */
        @Provides
        @Singleton
        fun provideMediaActionUtils(
            fileManager: FileManager,
        ): MediaActionUtils = MediaActionUtils(fileManager)
    }
}
