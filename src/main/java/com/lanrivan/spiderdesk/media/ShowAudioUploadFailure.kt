package com.lanrivan.spiderdesk.media

import android.widget.Toast

/**
 * 오디오 업로드 실패 메시지 표시
 *
 * @param errorMsg 오류 메시지
 */
internal fun ImageMediaProcessor.showAudioUploadFailure(errorMsg: String) {
    // Toast needs a Looper thread, such as the main thread.
    Toast.makeText(context, "오디오 업로드 실패: $errorMsg", Toast.LENGTH_LONG).show()
}
