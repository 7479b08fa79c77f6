/*
 * Copies a file into the cache for sending and returns computed bar heights for a waveform view;
 * neither method keeps state.
 */
package com.lanrivan.spiderdesk.feature.voice

import android.content.Context
import java.io.File
import kotlin.math.sin

/**
 * Voice 메시징 최적화
 */
class VoiceMessageOptimizer(private val context: Context) {

    /**
     * 메시징에 최적화된 설정
     */
    fun optimizeForMessaging(inputFile: File): Result<File> {
        return try {
            // 간단한 파일 복사
            val optimizedFile = File(context.cacheDir, "optimized_${inputFile.name}")
            // overwrite = true lets a later copy of an input with the same name replace the
            // earlier copy instead of failing.
            inputFile.copyTo(optimizedFile, overwrite = true)
            Result.success(optimizedFile)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 파형 데이터 추출 (시각화용)
     */
    fun extractWaveformData(audioFile: File, sampleCount: Int = 50): List<Float> {
        // Heights follow two sine waves clamped to 0.1..1.0: index 0 gives 0.5, and index 5 gives
        // about 1.04, which is clamped to 1.0.
        return try {
            // 여기서는 간단한 시뮬레이션 데이터 반환
            (0 until sampleCount).map {
                (sin(it * 0.3) * 0.5 + 0.5 + sin(it * 0.3 * 2) * 0.3)
                    .coerceIn(0.1, 1.0)
                    .toFloat()
            }
        } catch (e: Exception) {
            List(sampleCount) { 0.5f } // 기본값
        }
    }
}
