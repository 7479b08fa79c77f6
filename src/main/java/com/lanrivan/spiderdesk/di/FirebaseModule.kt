/*
 * Binds the Firebase service clients as singletons so that every consumer shares the same objects.
 * AuthManager is then built on the FirebaseAuth bound here.
 */
package com.lanrivan.spiderdesk.di

import android.content.Context

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.storage.FirebaseStorage
import com.lanrivan.spiderdesk.auth.AuthManager

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object FirebaseModule {

    /**
     * getInstance returns the default FirebaseApp's client. The default app must therefore be
     * initialised before anything injecting these is created, or the call throws.
     */
    @Provides
    @Singleton
    fun provideFirebaseAuth(): FirebaseAuth {
        return FirebaseAuth.getInstance()
    }

    @Provides
    @Singleton
    fun provideFirebaseFirestore(): FirebaseFirestore {
        return FirebaseFirestore.getInstance()
    }

    @Provides
    @Singleton
    fun provideFirebaseStorage(): FirebaseStorage {
        return FirebaseStorage.getInstance()
    }

    @Provides
    @Singleton
    fun provideFirebaseMessaging(): FirebaseMessaging {
        return FirebaseMessaging.getInstance()
    }

    @Provides
    @Singleton
    fun provideFirebaseFunctions(): FirebaseFunctions {
        // The client is pinned to the asia-northeast3 region, so callable functions are looked up
        // there. A function deployed only in another region cannot be reached through this
        // instance.
        return FirebaseFunctions.getInstance("asia-northeast3")
    }

    @Provides
    @Singleton
    fun provideFirebaseInstallations(): FirebaseInstallations {
        return FirebaseInstallations.getInstance()
    }

    /**
     * Receives the same singleton FirebaseAuth as SessionManager and the watcher, so all of them
     * see one signed-in user.
     */
    @Provides
    @Singleton
    fun provideAuthManager(
        auth: FirebaseAuth,
        @ApplicationContext context: Context,
    ): AuthManager {
        return AuthManager(auth, context)
    }
}
