/*
 * Binds the app-wide session objects into the singleton Hilt graph: one coroutine scope, the
 * session token store, the session manager, the user bootstrapper and the active-device watcher.
 * SessionManager is given the same SessionTokenStore instance that is provided here, and the
 * watcher runs in the application scope. Hilt builds each provider's parameters first, so the
 * order in which the providers are declared does not matter.
 */
package com.lanrivan.spiderdesk.di

import android.content.Context

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.auth.UserBootstrapper
import com.lanrivan.spiderdesk.auth.session.ActiveDeviceWatcher
import com.lanrivan.spiderdesk.auth.session.SessionManager
import com.lanrivan.spiderdesk.auth.session.SessionTokenStore
import com.lanrivan.spiderdesk.core.DeviceIds
import com.lanrivan.spiderdesk.core.LogoutManager

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope and its siblings.
     * Main.immediate runs work at once when the caller is already on the main thread. Nothing here
     * cancels the scope, so it lasts as long as the process.
     */
    @Singleton
    @Provides
    fun provideApplicationScope(): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @Provides
    @Singleton
    fun provideSessionTokenStore(@ApplicationContext context: Context): SessionTokenStore =
        SessionTokenStore(context)

    /**
     * Both the store and FirebaseAuth/Firestore are singletons, so every SessionManager user
     * shares one token store with anyone else injecting SessionTokenStore.
     */
    @Provides
    @Singleton
    fun provideSessionManager(
        @ApplicationContext context: Context,
        auth: FirebaseAuth,
        firestore: FirebaseFirestore,
        store: SessionTokenStore,
    ): SessionManager = SessionManager(context, auth, firestore, store)

    /**
     * Needs only Firestore; it shares the same default Firestore client as the session objects.
     */
    @Provides
    @Singleton
    fun provideUserBootstrapper(firestore: FirebaseFirestore): UserBootstrapper =
        UserBootstrapper(firestore)

    /**
     * 현재 로그인 uid 와 installId 로 디바이스를 감시하고, 강제 로그아웃 시 LogoutManager 로 로그아웃.
     */
    @Provides
    @Singleton
    fun provideActiveDeviceWatcher(
        @ApplicationContext context: Context,
        firestore: FirebaseFirestore,
        auth: FirebaseAuth,
        appScope: CoroutineScope,
    ): ActiveDeviceWatcher = ActiveDeviceWatcher(
        db = firestore,
        uidProvider = { auth.currentUser?.uid },
        deviceIdProvider = { DeviceIds.installId(context) },
        scope = appScope,
        onLogout = { LogoutManager(context).logout() },
    )
}
