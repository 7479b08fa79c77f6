package com.lanrivan.spiderdesk.feature.voice

import android.net.Uri

/**
 * 음성 녹음 결과 데이터 클래스
 */
data class RecordingResult(
    val uri: Uri,
    val duration: Long,
    val fileSize: Long
)
