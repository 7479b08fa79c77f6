package com.lanrivan.spiderdesk.data

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.functions.FirebaseFunctions
import com.lanrivan.spiderdesk.core.CdnManager
import com.lanrivan.spiderdesk.data.local.AppDatabase
import com.lanrivan.spiderdesk.data.local.CacheRepository
import com.lanrivan.spiderdesk.data.local.OptimisticUpdateManager
import com.lanrivan.spiderdesk.di.FirebaseModule
import com.lanrivan.spiderdesk.feature.upload.VideoUploadService
import com.lanrivan.spiderdesk.media.ImageMediaProcessor
import com.lanrivan.spiderdesk.media.LocationMediaProcessor
import com.lanrivan.spiderdesk.media.compression.ImageCompressor
import com.lanrivan.spiderdesk.media.compression.VideoCompressor
import com.lanrivan.spiderdesk.media.upload.CdnUploadService
import com.lanrivan.spiderdesk.media.utils.ThumbnailGenerator
import com.lanrivan.spiderdesk.notification.PushFcmTokenManager
import com.lanrivan.spiderdesk.security.EncryptionManager
import kotlinx.coroutines.tasks.await

/** The repositories built with the arguments the app's Hilt providers give them, over an in-memory cache database. */
class AppGraph {
    val context: Context = ApplicationProvider.getApplicationContext()
    val auth = FirebaseModule.provideFirebaseAuth()
    val db = FirebaseModule.provideFirebaseFirestore()
    val storage = FirebaseModule.provideFirebaseStorage()
    val database: AppDatabase = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    val cache = CacheRepository(database)
    val encryption = EncryptionManager(context)
    private val functions = FirebaseModule.provideFirebaseFunctions()
    private val cdnUpload = CdnUploadService(context, functions, auth)
    private val videoCompressor = VideoCompressor(context)
    private val imageProcessor = ImageMediaProcessor(context, ImageCompressor(context), ThumbnailGenerator(context), cdnUpload, videoCompressor)
    private val videoUpload = VideoUploadService(context, videoCompressor)

    // the arguments RepositoryModule's providers pass
    val chats: ChatRepository by lazy {
        ChatRepository(
            auth, db, storage,
            UserProfileRepository(auth, db, storage, cache),
            PushFcmTokenManager(context, auth, db),
            cache, encryption,
            BlockRepository(db, auth),
            videoUpload, CdnManager(), imageProcessor,
            LocationMediaProcessor(CdnUploadService(context, FirebaseFunctions.getInstance("asia-northeast3"), auth), context),
            context
        )
    }
    val posts: PostRepository by lazy {
        PostRepository(db, storage, auth, cache, OptimisticUpdateManager(), videoUpload, imageProcessor, cdnUpload)
    }
    val openChats by lazy { OpenChatRepository(db, auth) }
    val teams by lazy { TeamRepository(auth, db) }

    /** Signs up (first time) or in as [name]@test.example; the result is the uid. */
    suspend fun signIn(name: String): String {
        val email = "$name@test.example"
        val result = runCatching { auth.createUserWithEmailAndPassword(email, "secret123").await() }
            .getOrElse { auth.signInWithEmailAndPassword(email, "secret123").await() }
        return result.user!!.uid
    }
}

/** A name unique to this run, so tests sharing the in-memory Firebase never meet. */
fun unique(prefix: String) = "$prefix${System.nanoTime()}"
