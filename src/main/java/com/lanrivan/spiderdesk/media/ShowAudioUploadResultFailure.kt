package com.lanrivan.spiderdesk.media

import android.widget.Toast

/**
 * 오디오 업로드 결과 실패 메시지 표시
 *
 * @param e 예외
 */
internal fun ImageMediaProcessor.showAudioUploadResultFailure(e: Exception) {
    // Same wording as showAudioUploadFailure; a null message prints "null".
    Toast.makeText(context, "오디오 업로드 실패: ${e.message}", Toast.LENGTH_LONG).show()
}
