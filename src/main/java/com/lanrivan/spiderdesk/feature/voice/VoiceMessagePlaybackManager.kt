/*
 * Plays voice messages from a URL or path with MediaPlayer, one at a time. Each play call first
 * stops and releases every pooled player, so the pool normally holds a single entry keyed by
 * message id. Playback starts once asynchronous preparation finishes, and the completion and error
 * listeners each remove and release their own player. currentlyPlaying records which id is active,
 * while pause, resume and stop look the player up in the pool.
 */
package com.lanrivan.spiderdesk.feature.voice

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer

/**
 * Voice Message 재생 관리자
 */
class VoiceMessagePlaybackManager(private val context: Context) {

    private var currentlyPlaying: String? = null
    private val mediaPlayerPool = mutableMapOf<String, MediaPlayer>()

    /**
     * Voice 메시지 재생
     */
    fun playVoiceMessage(
        messageId: String,
        audioUrl: String,
        onProgress: (Long, Long) -> Unit = { _, _ -> },
        onComplete: () -> Unit = {},
        onError: (Exception) -> Unit = {}
    ) {
        // Kept outside apply so the catch block can release a player whose setup threw part way
        // through.
        var createdPlayer: MediaPlayer? = null
        try {
            // 이전 재생 중지
            stopAll()

            val mediaPlayer = MediaPlayer().also { createdPlayer = it }.apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .build()
                )
                setDataSource(audioUrl)

                setOnPreparedListener { player ->
                    currentlyPlaying = messageId
                    player.start()
                }

                setOnCompletionListener { mp ->
                    currentlyPlaying = null
                    mediaPlayerPool.remove(messageId)
                    mp.release()
                    onComplete()
                }

                setOnErrorListener { mp, _, _ ->
                    currentlyPlaying = null
                    mediaPlayerPool.remove(messageId)
                    mp.release()
                    onError(RuntimeException("재생 오류"))
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    true
                }

                prepareAsync()
            }

            // Stored only after setup returns; until preparation completes, isPlaying stays false
            // because currentlyPlaying is not yet set.
            mediaPlayerPool[messageId] = mediaPlayer

        } catch (e: Exception) {
            createdPlayer?.release()
            onError(e)
        }
    }

    /**
     * 일시정지
     */
    fun pauseVoiceMessage(messageId: String) {
        mediaPlayerPool[messageId]?.pause()
        if (currentlyPlaying == messageId) {
            currentlyPlaying = null
        }
    }

    /**
     * 재개
     */
    fun resumeVoiceMessage(messageId: String) {
        // Sets currentlyPlaying even when no pooled player exists; isPlaying still requires the
        // player itself to report that it is playing.
        mediaPlayerPool[messageId]?.start()
        currentlyPlaying = messageId
    }

    /**
     * 중지
     */
    fun stopVoiceMessage(messageId: String) {
        mediaPlayerPool[messageId]?.apply {
            try {
                // stop throws IllegalStateException in states such as preparing; release runs
                // either way.
                stop()
            } catch (e: IllegalStateException) {
                // 준비 중인 경우 무시
            }
            release()
        }
        mediaPlayerPool.remove(messageId)
        if (currentlyPlaying == messageId) {
            currentlyPlaying = null
        }
    }

    /**
     * 모든 재생 중지
     */
    fun stopAll() {
        mediaPlayerPool.values.forEach { player ->
            try {
                player.stop()
            } catch (e: Exception) {
                // 이미 해제된 경우 무시
            }
            player.release()
        }
        // Cleared after the loop, because removing entries while iterating over values would fail.
        mediaPlayerPool.clear()
        currentlyPlaying = null
    }

    /**
     * 현재 재생 중인지 확인
     */
    fun isPlaying(messageId: String): Boolean {
        return currentlyPlaying == messageId &&
               mediaPlayerPool[messageId]?.isPlaying == true
    }

    /**
     * 리소스 해제
     */
    fun release() {
        stopAll()
    }
}
