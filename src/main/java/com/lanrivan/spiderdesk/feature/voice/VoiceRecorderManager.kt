/*
 * Records microphone audio into an AAC .m4a file in the cache directory, streams level readings
 * while recording, and on stop reports the file's uri, duration and size. startRecording prepares
 * and starts a MediaRecorder, sets isRecordingActive and launches a coroutine that polls the level
 * every 50 ms into an unbounded channel read by amplitudeFlow. stopRecording and cancelRecording
 * both go through cleanup, which clears the flag, cancels the poller, and stops and releases the
 * recorder; cancelRecording also deletes the file. release also closes the channel, which ends
 * every collection of amplitudeFlow.
 */
package com.lanrivan.spiderdesk.feature.voice

import android.content.Context
import android.media.AudioRecord
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Voice Message 녹음 관리자
 */
class VoiceRecorderManager(private val context: Context) {

    private var mediaRecorder: MediaRecorder? = null
    private var audioRecord: AudioRecord? = null
    private var isRecordingActive = false
    private var recordingFile: File? = null
    private var recordingJob: Job? = null

    // 음성 레벨 Flow (시각화용)
    private val _amplitudeFlow = Channel<Float>(Channel.UNLIMITED)
    /**
     * Each reading goes to one collector only, because the flow drains a shared channel; readings
     * sent while nobody collects stay buffered without limit and arrive later.
     */
    val amplitudeFlow: Flow<Float> = flow {
        for (amplitude in _amplitudeFlow) {
            emit(amplitude)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 녹음 시작
     */
    fun startRecording(
        onError: (Exception) -> Unit = {}
    ): Result<File> {
        return try {
            if (isRecordingActive) {
                // Returns before reaching the catch, so the recording already in progress is left
                // untouched.
                return Result.failure(IllegalStateException("이미 녹음 중입니다"))
            }

            // 녹음 파일 생성
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(Date())
            // The name has one-second resolution, so two starts within the same second use the
            // same path.
            recordingFile = File(context.cacheDir, "voice_${timestamp}.m4a")

            // MediaRecorder(Context) exists only from API 31; older devices use the no-argument
            // constructor.
            mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                createModernMediaRecorder(recordingFile!!)
            } else {
                createLegacyMediaRecorder(recordingFile!!)
            }

            mediaRecorder?.start()
            // Set only after start succeeds; if start throws, the catch runs cleanup, which
            // releases the prepared recorder.
            isRecordingActive = true

            // 실시간 음성 레벨 모니터링 시작
            startAmplitudeMonitoring()

            Result.success(recordingFile!!)

        } catch (e: Exception) {
            onError(e)
            cleanup()
            Result.failure(e)
        }
    }

    /**
     * 최신 API용 MediaRecorder 생성
     */
    private fun createModernMediaRecorder(file: File): MediaRecorder {
        return MediaRecorder(context).apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioEncodingBitRate(128000)
            setAudioSamplingRate(44100)
            setOutputFile(file.absolutePath)
            try {
                // If prepare throws, the recorder is released here and the exception passes on to
                // the catch in startRecording.
                prepare()
            } catch (e: Exception) {
                release()
                throw e
            }
        }
    }

    /**
     * API 31 미만용 MediaRecorder 생성
     */
    private fun createLegacyMediaRecorder(file: File): MediaRecorder {
        return MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioEncodingBitRate(128000)
            setAudioSamplingRate(44100)
            setOutputFile(file.absolutePath)
            try {
                prepare()
            } catch (e: Exception) {
                release()
                throw e
            }
        }
    }

    /**
     * 실시간 음성 레벨 모니터링
     */
    private fun startAmplitudeMonitoring() {
        recordingJob = CoroutineScope(Dispatchers.IO).launch {
            // Ends when cleanup clears the flag or cancels the job; delay is a cancellation point,
            // so cancel stops the loop within one interval.
            while (isRecordingActive && isActive) {
                try {
                    mediaRecorder?.let { recorder ->
                        val amplitude = recorder.maxAmplitude
                        // maxAmplitude is the peak since the previous call, up to 32767: a peak of
                        // 16384 gives about 0.5, and the first call returns 0.
                        val normalizedAmplitude = if (amplitude > 0) {
                            min(amplitude / 32767f, 1.0f)
                        } else {
                            0f
                        }

                        _amplitudeFlow.trySend(normalizedAmplitude)
                    }
                } catch (e: Exception) {
                    // 측정 실패는 무시
                }
                delay(50) // 50ms 간격으로 업데이트 (초당 20회)
            }
        }
    }

    /**
     * 녹음 중지
     */
    fun stopRecording(): Result<RecordingResult> {
        return try {
            if (!isRecordingActive) {
                return Result.failure(IllegalStateException("녹음이 활성화되지 않았습니다"))
            }

            // Stopping the recorder finishes writing the file, so the file's existence, size and
            // duration are checked only afterwards.
            cleanup()

            // 녹음된 파일 확인
            val file = recordingFile
                ?: return Result.failure(RuntimeException("녹음 파일을 찾을 수 없습니다"))
            if (!file.exists() || file.length() == 0L) {
                return Result.failure(RuntimeException("녹음 파일이 생성되지 않았습니다"))
            }

            // 재생 시간 계산
            val duration = getAudioDuration(file)

            Result.success(
                RecordingResult(
                    uri = Uri.fromFile(file),
                    duration = duration,
                    fileSize = file.length()
                )
            )

        } catch (e: Exception) {
            cleanup()
            Result.failure(e)
        }
    }

    /**
     * 녹음 취소
     */
    fun cancelRecording() {
        // The recorder is stopped and released before the file is deleted.
        cleanup()
        // 녹음 파일 삭제
        recordingFile?.delete()
        recordingFile = null
    }

    /**
     * 정리 작업
     */
    private fun cleanup() {
        try {
            isRecordingActive = false
            recordingJob?.cancel()

            mediaRecorder?.apply {
                try {
                    // stop throws when no audio was captured, for example right after start;
                    // release still follows.
                    stop()
                } catch (e: Exception) {
                    // stop 실패 시에도 해제는 진행
                }
                release()
            }
            mediaRecorder = null

            audioRecord?.apply {
                release()
            }
            audioRecord = null

        } catch (e: Exception) {
            // 정리 작업 중 에러는 무시
        }
    }

    /**
     * 오디오 파일 재생 시간 계산
     */
    private fun getAudioDuration(file: File): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            // The duration is in milliseconds; a missing or non-numeric value, or any failure
            // reading the file, gives 0.
            val duration = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )?.toLongOrNull() ?: 0L
            duration
        } catch (e: Exception) {
            0L
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
                // 해제 실패는 무시
            }
        }
    }

    /**
     * 현재 녹음 중인지 확인
     */
    fun isRecording(): Boolean = isRecordingActive

    /**
     * 리소스 해제
     */
    fun release() {
        cleanup()
        // Closing the channel ends the for loop inside amplitudeFlow, so collectors complete
        // normally.
        _amplitudeFlow.close()
    }

    /**
     * 노이즈 억제 설정 (현재 동작 없음)
     */
    fun setNoiseSuppression(enabled: Boolean) {
    }

    /**
     * 음성 품질 설정 (현재 동작 없음)
     */
    fun setAudioQuality(quality: AudioQuality) {
    }
}
