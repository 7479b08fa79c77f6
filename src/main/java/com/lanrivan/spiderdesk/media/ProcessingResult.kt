/*
 * Represents the outcome of a media processing run: either a success with the processed items and
 * their summed original and compressed sizes, or an error with a message.
 */
package com.lanrivan.spiderdesk.media

/**
 * Processing Result - 처리 결과를 담는 데이터 클래스
 */
sealed class ProcessingResult {
    data class Success(
        val items: List<ProcessedMediaItem>,
        val totalProcessed: Int,
        val originalTotalSize: Long,
        val compressedTotalSize: Long
    ) : ProcessingResult() {
        /**
         * Percent of bytes saved, truncated toward zero: 1000 shrunk to 250 gives 75. A compressed
         * size larger than the original gives a negative value, and an original size of zero or
         * less gives 0.
         */
        val totalCompressionRatio: Int
            get() = if (originalTotalSize > 0) {
                ((originalTotalSize - compressedTotalSize) * 100 / originalTotalSize).toInt()
            } else 0
        
        // 타입별 아이템 필터
        val imageItems: List<ProcessedMediaItem> get() = items.filter { it.type == MediaType.IMAGE }
        /**
         * Like the image filter above, each of these getters filters items again on every access.
         */
        val videoItems: List<ProcessedMediaItem> get() = items.filter { it.type == MediaType.VIDEO }
        val audioItems: List<ProcessedMediaItem> get() = items.filter { it.type == MediaType.AUDIO }
        val documentItems: List<ProcessedMediaItem> get() = items.filter { it.type == MediaType.DOCUMENT }
    }
    
    data class Error(val message: String) : ProcessingResult()
}
