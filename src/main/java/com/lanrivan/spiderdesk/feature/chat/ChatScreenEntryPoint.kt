/*
 * Lets code that Hilt cannot inject into pull singleton chat, media upload and location services
 * from the application graph.
 */
package com.lanrivan.spiderdesk.feature.chat

import com.lanrivan.spiderdesk.data.ChatRepository
import com.lanrivan.spiderdesk.feature.location.CurrentLocationService
import com.lanrivan.spiderdesk.feature.location.MapSearchService
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Retrieve it through EntryPointAccessors using the application context; each accessor then
 * returns the singleton component's binding.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ChatScreenEntryPoint {
    fun chatRepository(): ChatRepository
    fun mediaUploadManager(): MediaUploadManager
    fun currentLocationService(): CurrentLocationService
    fun mapSearchService(): MapSearchService
}
