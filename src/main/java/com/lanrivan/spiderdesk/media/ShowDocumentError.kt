/*
 * Shows a long Toast with the document processing failure message.
 */
package com.lanrivan.spiderdesk.media

import android.widget.Toast

/**
 * 문서 처리 에러 표시
 */
private fun ImageMediaProcessor.showDocumentError(e: Exception) {
    Toast.makeText(context, "문서 처리 실패: ${e.message}", Toast.LENGTH_LONG).show()
}
