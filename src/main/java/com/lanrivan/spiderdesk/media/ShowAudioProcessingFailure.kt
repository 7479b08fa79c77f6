package com.lanrivan.spiderdesk.media

import android.widget.Toast

/**
 * 오디오 처리 실패 메시지 표시
 *
 * @param e 예외
 */
internal fun ImageMediaProcessor.showAudioProcessingFailure(e: Exception) {
    // A null exception message appears as the text "null".
    Toast.makeText(context, "오디오 처리 실패: ${e.message}", Toast.LENGTH_LONG).show()
}
