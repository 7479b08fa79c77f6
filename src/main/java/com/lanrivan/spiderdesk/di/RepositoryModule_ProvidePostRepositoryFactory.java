package com.lanrivan.spiderdesk.di;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.lanrivan.spiderdesk.data.PostRepository;
import com.lanrivan.spiderdesk.data.local.CacheRepository;
import com.lanrivan.spiderdesk.data.local.OptimisticUpdateManager;
import com.lanrivan.spiderdesk.feature.upload.VideoUploadService;
import com.lanrivan.spiderdesk.media.ImageMediaProcessor;
import com.lanrivan.spiderdesk.media.upload.CdnUploadService;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvidePostRepositoryFactory implements Factory<PostRepository> {
  private final Provider<FirebaseFirestore> dbProvider;

  private final Provider<FirebaseStorage> storageProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<CacheRepository> cacheRepositoryProvider;

  private final Provider<OptimisticUpdateManager> optimisticUpdateManagerProvider;

  private final Provider<VideoUploadService> videoUploadServiceProvider;

  private final Provider<ImageMediaProcessor> imageMediaProcessorProvider;

  private final Provider<CdnUploadService> cdnUploadServiceProvider;

  public RepositoryModule_ProvidePostRepositoryFactory(Provider<FirebaseFirestore> dbProvider, Provider<FirebaseStorage> storageProvider, Provider<FirebaseAuth> authProvider, Provider<CacheRepository> cacheRepositoryProvider, Provider<OptimisticUpdateManager> optimisticUpdateManagerProvider, Provider<VideoUploadService> videoUploadServiceProvider, Provider<ImageMediaProcessor> imageMediaProcessorProvider, Provider<CdnUploadService> cdnUploadServiceProvider) {
    this.dbProvider = dbProvider;
    this.storageProvider = storageProvider;
    this.authProvider = authProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.optimisticUpdateManagerProvider = optimisticUpdateManagerProvider;
    this.videoUploadServiceProvider = videoUploadServiceProvider;
    this.imageMediaProcessorProvider = imageMediaProcessorProvider;
    this.cdnUploadServiceProvider = cdnUploadServiceProvider;
  }

  @Override
  public PostRepository get() {
    return providePostRepository(dbProvider.get(), storageProvider.get(), authProvider.get(), cacheRepositoryProvider.get(), optimisticUpdateManagerProvider.get(), videoUploadServiceProvider.get(), imageMediaProcessorProvider.get(), cdnUploadServiceProvider.get());
  }

  public static RepositoryModule_ProvidePostRepositoryFactory create(Provider<FirebaseFirestore> dbProvider, Provider<FirebaseStorage> storageProvider, Provider<FirebaseAuth> authProvider, Provider<CacheRepository> cacheRepositoryProvider, Provider<OptimisticUpdateManager> optimisticUpdateManagerProvider, Provider<VideoUploadService> videoUploadServiceProvider, Provider<ImageMediaProcessor> imageMediaProcessorProvider, Provider<CdnUploadService> cdnUploadServiceProvider) {
    return new RepositoryModule_ProvidePostRepositoryFactory(dbProvider, storageProvider, authProvider, cacheRepositoryProvider, optimisticUpdateManagerProvider, videoUploadServiceProvider, imageMediaProcessorProvider, cdnUploadServiceProvider);
  }

  public static PostRepository providePostRepository(FirebaseFirestore db, FirebaseStorage storage, FirebaseAuth auth, CacheRepository cacheRepository, OptimisticUpdateManager optimisticUpdateManager, VideoUploadService videoUploadService, ImageMediaProcessor imageMediaProcessor, CdnUploadService cdnUploadService) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providePostRepository(db, storage, auth, cacheRepository, optimisticUpdateManager, videoUploadService, imageMediaProcessor, cdnUploadService));
  }
}
