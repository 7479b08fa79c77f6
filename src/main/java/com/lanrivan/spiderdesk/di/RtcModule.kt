/*
 * Supplies one shared EglBase and passes it into the singleton WebRtcManager.
 */
package com.lanrivan.spiderdesk.di

import android.content.Context
import com.lanrivan.spiderdesk.rtc.WebRtcManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import org.webrtc.EglBase

@Module
@InstallIn(SingletonComponent::class)
object RtcModule {

    @Provides
    @Singleton
    fun provideEglBase(): EglBase = EglBase.create()

    @Provides
    @Singleton
    fun provideWebRtcManager(
        @ApplicationContext context: Context,
        eglBase: EglBase
    ): WebRtcManager = WebRtcManager(context, eglBase)
}
