package com.lanrivan.spiderdesk.di;

import android.content.Context;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.lanrivan.spiderdesk.core.CdnManager;
import com.lanrivan.spiderdesk.data.BlockRepository;
import com.lanrivan.spiderdesk.data.ChatRepository;
import com.lanrivan.spiderdesk.data.UserProfileRepository;
import com.lanrivan.spiderdesk.data.local.CacheRepository;
import com.lanrivan.spiderdesk.feature.upload.VideoUploadService;
import com.lanrivan.spiderdesk.media.ImageMediaProcessor;
import com.lanrivan.spiderdesk.notification.PushFcmTokenManager;
import com.lanrivan.spiderdesk.security.EncryptionManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvideChatRepositoryFactory implements Factory<ChatRepository> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseStorage> storageProvider;

  private final Provider<UserProfileRepository> userProfileRepositoryProvider;

  private final Provider<PushFcmTokenManager> pushFcmTokenManagerProvider;

  private final Provider<CacheRepository> cacheRepositoryProvider;

  private final Provider<EncryptionManager> encryptionManagerProvider;

  private final Provider<BlockRepository> blockRepositoryProvider;

  private final Provider<VideoUploadService> videoUploadServiceProvider;

  private final Provider<CdnManager> cdnManagerProvider;

  private final Provider<ImageMediaProcessor> imageMediaProcessorProvider;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvideChatRepositoryFactory(Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseStorage> storageProvider, Provider<UserProfileRepository> userProfileRepositoryProvider, Provider<PushFcmTokenManager> pushFcmTokenManagerProvider, Provider<CacheRepository> cacheRepositoryProvider, Provider<EncryptionManager> encryptionManagerProvider, Provider<BlockRepository> blockRepositoryProvider, Provider<VideoUploadService> videoUploadServiceProvider, Provider<CdnManager> cdnManagerProvider, Provider<ImageMediaProcessor> imageMediaProcessorProvider, Provider<Context> contextProvider) {
    this.authProvider = authProvider;
    this.firestoreProvider = firestoreProvider;
    this.storageProvider = storageProvider;
    this.userProfileRepositoryProvider = userProfileRepositoryProvider;
    this.pushFcmTokenManagerProvider = pushFcmTokenManagerProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.encryptionManagerProvider = encryptionManagerProvider;
    this.blockRepositoryProvider = blockRepositoryProvider;
    this.videoUploadServiceProvider = videoUploadServiceProvider;
    this.cdnManagerProvider = cdnManagerProvider;
    this.imageMediaProcessorProvider = imageMediaProcessorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatRepository get() {
    return provideChatRepository(authProvider.get(), firestoreProvider.get(), storageProvider.get(), userProfileRepositoryProvider.get(), pushFcmTokenManagerProvider.get(), cacheRepositoryProvider.get(), encryptionManagerProvider.get(), blockRepositoryProvider.get(), videoUploadServiceProvider.get(), cdnManagerProvider.get(), imageMediaProcessorProvider.get(), contextProvider.get());
  }

  public static RepositoryModule_ProvideChatRepositoryFactory create(Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseStorage> storageProvider, Provider<UserProfileRepository> userProfileRepositoryProvider, Provider<PushFcmTokenManager> pushFcmTokenManagerProvider, Provider<CacheRepository> cacheRepositoryProvider, Provider<EncryptionManager> encryptionManagerProvider, Provider<BlockRepository> blockRepositoryProvider, Provider<VideoUploadService> videoUploadServiceProvider, Provider<CdnManager> cdnManagerProvider, Provider<ImageMediaProcessor> imageMediaProcessorProvider, Provider<Context> contextProvider) {
    return new RepositoryModule_ProvideChatRepositoryFactory(authProvider, firestoreProvider, storageProvider, userProfileRepositoryProvider, pushFcmTokenManagerProvider, cacheRepositoryProvider, encryptionManagerProvider, blockRepositoryProvider, videoUploadServiceProvider, cdnManagerProvider, imageMediaProcessorProvider, contextProvider);
  }

  public static ChatRepository provideChatRepository(FirebaseAuth auth, FirebaseFirestore firestore, FirebaseStorage storage, UserProfileRepository userProfileRepository, PushFcmTokenManager pushFcmTokenManager, CacheRepository cacheRepository, EncryptionManager encryptionManager, BlockRepository blockRepository, VideoUploadService videoUploadService, CdnManager cdnManager, ImageMediaProcessor imageMediaProcessor, Context context) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideChatRepository(auth, firestore, storage, userProfileRepository, pushFcmTokenManager, cacheRepository, encryptionManager, blockRepository, videoUploadService, cdnManager, imageMediaProcessor, context));
  }
}
