/*
 * Lets code that cannot use constructor injection pull singleton-component objects, typically
 * through EntryPoints.get with the application context. Each accessor returns the binding the
 * singleton graph already holds. MediaActionUtils and MediaEntryConverter therefore come back as
 * the singletons MediaModule provides.
 */
package com.lanrivan.spiderdesk.di

import com.lanrivan.spiderdesk.common.UserActionManager
import com.lanrivan.spiderdesk.core.CdnManager
import com.lanrivan.spiderdesk.core.ChatListenerManager
import com.lanrivan.spiderdesk.data.GlobalFilterRepository
import com.lanrivan.spiderdesk.media.SignedUrlService
import com.lanrivan.spiderdesk.ui.components.media.MediaActionUtils
import com.lanrivan.spiderdesk.ui.components.media.MediaEntryConverter

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * entry point 를 통해 특정 매니저/서비스를 주입받을 수 있도록 한다.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ApplicationEntryPoint {
    fun cdnManager(): CdnManager

    fun mediaActionUtils(): MediaActionUtils

    fun mediaEntryConverter(): MediaEntryConverter

    fun serviceLocator(): ServiceLocator

    fun signedUrlService(): SignedUrlService

    /**
     * The get prefix carries no meaning for Hilt; these accessors resolve exactly like the
     * unprefixed ones above.
     */
    fun getGlobalFilterRepository(): GlobalFilterRepository

    fun getChatListenerManager(): ChatListenerManager

    fun getUserActionManager(): UserActionManager
}
