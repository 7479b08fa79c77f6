/*
 * Hilt module in the singleton component that builds the app's repositories and helper managers
 * from Firebase clients and other services taken from the graph. Each provider is marked
 * @Singleton, so every injection site shares one instance per component. Some providers consume
 * objects made by others here: ChatRepository takes UserProfileRepository, PushFcmTokenManager and
 * BlockRepository, and UserActionManager takes BlockRepository, so Dagger builds those first. A
 * dependency cycle among them would fail at compile time rather than at runtime.
 */
package com.lanrivan.spiderdesk.di

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.lanrivan.spiderdesk.common.UserActionManager
import com.lanrivan.spiderdesk.core.CdnManager
import com.lanrivan.spiderdesk.data.BlockRepository
import com.lanrivan.spiderdesk.data.ChatRepository
import com.lanrivan.spiderdesk.data.CoinWalletRepository
import com.lanrivan.spiderdesk.data.CommentRepository
import com.lanrivan.spiderdesk.data.NotificationRepository
import com.lanrivan.spiderdesk.data.PostRepository
import com.lanrivan.spiderdesk.data.SocialRepository
import com.lanrivan.spiderdesk.data.TeamRepository
import com.lanrivan.spiderdesk.data.UserProfileRepository
import com.lanrivan.spiderdesk.data.UserSettingsRepository
import com.lanrivan.spiderdesk.data.local.CacheRepository
import com.lanrivan.spiderdesk.data.local.OptimisticUpdateManager
import com.lanrivan.spiderdesk.feature.chat.ChatEncryptionUtils
import com.lanrivan.spiderdesk.feature.upload.VideoUploadService
import com.lanrivan.spiderdesk.media.ImageMediaProcessor
import com.lanrivan.spiderdesk.media.LocationMediaProcessor
import com.lanrivan.spiderdesk.media.upload.CdnUploadService
import com.lanrivan.spiderdesk.notification.PushFcmTokenManager
import com.lanrivan.spiderdesk.register.RegisterRepository
import com.lanrivan.spiderdesk.security.EncryptionManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    /**
     * Arguments go to the constructor by position, so a change to PostRepository's parameter list
     * must be mirrored in this call.
     */
    @Provides @Singleton
    fun providePostRepository(
        db: FirebaseFirestore,
        storage: FirebaseStorage,
        auth: FirebaseAuth,
        cacheRepository: CacheRepository,
        optimisticUpdateManager: OptimisticUpdateManager,
        videoUploadService: VideoUploadService,
        imageMediaProcessor: ImageMediaProcessor,
        cdnUploadService: CdnUploadService
    ): PostRepository = PostRepository(db, storage, auth, cacheRepository, optimisticUpdateManager, videoUploadService, imageMediaProcessor, cdnUploadService)

    /**
     * Argument order is (db, auth) here but (auth, db) in the next provider; each call follows its
     * own constructor.
     */
    @Provides @Singleton
    fun provideNotificationRepository(db: FirebaseFirestore, auth: FirebaseAuth): NotificationRepository = NotificationRepository(db, auth)

    @Provides @Singleton
    fun provideRegisterRepository(auth: FirebaseAuth, db: FirebaseFirestore): RegisterRepository = RegisterRepository(auth, db)

    @Provides @Singleton
    fun provideUserProfileRepository(
        auth: FirebaseAuth,
        firestore: FirebaseFirestore,
        storage: FirebaseStorage,
        cacheRepository: CacheRepository
    ): UserProfileRepository = UserProfileRepository(auth, firestore, storage, cacheRepository)

    @Provides @Singleton
    fun provideUserSettingsRepository(auth: FirebaseAuth, firestore: FirebaseFirestore): UserSettingsRepository = UserSettingsRepository(auth, firestore)

    @Provides @Singleton
    fun provideCommentRepository(
        auth: FirebaseAuth, 
        firestore: FirebaseFirestore,
        @ApplicationContext context: Context
    ): CommentRepository = CommentRepository(auth, firestore, context)

    @Provides @Singleton
    fun provideCoinWalletRepository(
        auth: FirebaseAuth,
        firestore: FirebaseFirestore,
        @ApplicationContext context: Context
    ): CoinWalletRepository = CoinWalletRepository(auth, firestore, context)

    /**
     * LocationMediaProcessor and its CdnUploadService are constructed directly inside this call
     * rather than injected. Each is a new instance owned by this repository and is separate from
     * the CdnUploadService given to PostRepository. Its Functions client is created with the
     * region argument "asia-northeast3" instead of using the default instance.
     */
    @Provides @Singleton
    fun provideChatRepository(
        auth: FirebaseAuth,
        firestore: FirebaseFirestore,
        storage: FirebaseStorage,
        userProfileRepository: UserProfileRepository,
        pushFcmTokenManager: PushFcmTokenManager,
        cacheRepository: CacheRepository,
        encryptionManager: EncryptionManager,
        blockRepository: BlockRepository,
        videoUploadService: VideoUploadService,
        cdnManager: CdnManager,
        imageMediaProcessor: ImageMediaProcessor,
        @ApplicationContext context: Context
    ): ChatRepository = ChatRepository(
        auth,
        firestore,
        storage,
        userProfileRepository,
        pushFcmTokenManager,
        cacheRepository,
        encryptionManager,
        blockRepository,
        videoUploadService,
        cdnManager,
        imageMediaProcessor,
        LocationMediaProcessor(
            CdnUploadService(
                context,
                Firebase.functions("asia-northeast3"),
                auth
            ),
            context
        ),
        context
    )

    /**
     * This same instance is injected into ChatRepository above.
     */
    @Provides @Singleton
    fun providePushFcmTokenManager(
        @ApplicationContext context: Context,
        auth: FirebaseAuth,
        db: FirebaseFirestore
    ): PushFcmTokenManager = PushFcmTokenManager(context, auth, db)

    /**
     * Shares the singleton EncryptionManager with ChatRepository, so both use one encryption
     * state.
     */
    @Provides @Singleton
    fun provideChatEncryptionUtils(
        encryptionManager: EncryptionManager
    ): ChatEncryptionUtils = ChatEncryptionUtils(encryptionManager)

    /**
     * One BlockRepository serves both ChatRepository and UserActionManager.
     */
    @Provides @Singleton
    fun provideBlockRepository(
        firestore: FirebaseFirestore,
        auth: FirebaseAuth
    ): BlockRepository = BlockRepository(firestore, auth)

    /**
     * Builds on the shared BlockRepository.
     */
    @Provides @Singleton
    fun provideUserActionManager(
        blockRepository: BlockRepository
    ): UserActionManager = UserActionManager(blockRepository)

    @Provides @Singleton
    fun provideSocialRepository(
        firestore: FirebaseFirestore,
        auth: FirebaseAuth
    ): SocialRepository = SocialRepository(firestore, auth)

    @Provides @Singleton
    fun provideTeamRepository(
        auth: FirebaseAuth,
        firestore: FirebaseFirestore
    ): TeamRepository = TeamRepository(auth, firestore)
}
