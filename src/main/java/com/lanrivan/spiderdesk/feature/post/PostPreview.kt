/*
 * Holds the trimmed, list-ready form of a post plus display helpers derived from it. The
 * `toPreview` extension builds one from a `PostEntity`: it cuts content to 100 characters, reduces
 * each media list to a count and its first thumbnail, and turns null metrics into 0 or false. The
 * derived properties recompute on every read from the stored counts and URLs, so there is no
 * cached state to keep in sync.
 */
package com.lanrivan.spiderdesk.feature.post

import com.google.firebase.Timestamp
import com.lanrivan.spiderdesk.data.PostEntity

/**
 * 포스트 프리뷰 데이터 클래스
 * 클라이언트에서 계산된 필드 포함
 */
data class PostPreview(
    val id: String,
    val userId: String,
    val handler: String? = null,
    val authorName: String? = null,
    val authorPhotoUrl: String? = null,
    val country: String? = null,
    val contentPreview: String,
    val hasMoreContent: Boolean,
    val isPublic: Boolean = true,
    val hashtags: List<String> = emptyList(),
    val category: String? = null,
    val timePosted: Timestamp? = null,

    // 미디어 정보 (전체 URL 아님)
    val firstImageThumbUrl: String? = null,
    val imageCount: Int = 0,

    val firstVideoThumbUrl: String? = null,
    val videoCount: Int = 0,
    val firstVideoDuration: Long? = null,

    val audioCount: Int = 0,
    val docCount: Int = 0,

    // 메트릭
    val likeCount: Int = 0,
    val commentCount: Int = 0,
    val viewCount: Int = 0,

    // 상호작용 상태 (뷰어 기준)
    val likedByMe: Boolean = false
) {
    /**
     * 주요 미디어 타입 반환 (UI 렌더링용)
     */
    val primaryMediaType: MediaType
        get() = when {
            // The branch order sets precedence, so a post with both images and videos reports
            // IMAGE; zero or negative counts never match.
            imageCount > 0 -> MediaType.IMAGE
            videoCount > 0 -> MediaType.VIDEO
            audioCount > 0 -> MediaType.AUDIO
            docCount > 0 -> MediaType.DOCUMENT
            else -> MediaType.TEXT_ONLY
        }

    /**
     * 첫 번째 썸네일 URL 반환 (이미지 우선, 비디오 폴백)
     */
    val primaryThumbnailUrl: String?
        get() = firstImageThumbUrl ?: firstVideoThumbUrl

    /**
     * 포스트에 포함된 미디어 개수 텍스트 (예: "3장 + 1개 동영상")
     */
    val mediaCountText: String?
        get() {
            // Parts are added in the fixed order image, video, audio, document, which decides
            // which two survive truncation below.
            val parts = mutableListOf<String>()
            if (imageCount > 0) parts.add("${imageCount}장")
            if (videoCount > 0) parts.add("${videoCount}개 동영상")
            if (audioCount > 0) parts.add("${audioCount}개 음성")
            if (docCount > 0) parts.add("${docCount}개 파일")
            
            // With three or more kinds only the first two are joined and " 외" is appended, e.g. 3
            // images, 1 video and 2 files give "3장 + 1개 동영상 외"; no media yields null.
            return when (parts.size) {
                0 -> null
                1 -> parts[0]
                2 -> parts.joinToString(" + ")
                else -> "${parts.take(2).joinToString(" + ")} 외"
            }
        }

    /**
     * 상호작용 요약 텍스트 (예: "좋아요 12개 • 댓글 3개")
     */
    val engagementSummary: String
        get() {
            // View count is never part of this summary.
            val parts = mutableListOf<String>()
            if (likeCount > 0) parts.add("좋아요 ${formatCount(likeCount)}개")
            if (commentCount > 0) parts.add("댓글 ${formatCount(commentCount)}개")
            
            // Both counts zero gives an empty string, not null; likes 1234 and comments 3 give
            // "좋아요 1K개 • 댓글 3개".
            return when (parts.size) {
                0 -> ""
                1 -> parts[0]
                else -> parts.joinToString(" • ")
            }
        }

    /**
     * 숫자 포맷팅 (예: 1234 -> "1K", 9999 -> "9K")
     */
    private fun formatCount(count: Int): String {
        // Integer division truncates, so 999_999 becomes "999K" and 1_500_000 becomes "1M"; values
        // below 1000 print unchanged.
        return when {
            count >= 1_000_000 -> "${count / 1_000_000}M"
            count >= 1_000 -> "${count / 1_000}K"
            else -> count.toString()
        }
    }

    /**
     * TEXT_ONLY is chosen only when every media count is zero or below.
     */
    enum class MediaType {
        IMAGE,
        VIDEO,
        AUDIO,
        DOCUMENT,
        TEXT_ONLY
    }
}

/**
 * PostEntity를 PostPreview로 변환하는 확장 함수
 */
fun PostEntity.toPreview(): PostPreview = PostPreview(
    id = id,
    userId = userId,
    handler = handler,
    authorName = authorName,
    authorPhotoUrl = authorPhotoUrl,
    country = country,
    contentPreview = if (content.length > 100) content.take(100) + "..." else content,
    hasMoreContent = content.length > 100,
    isPublic = isPublic,
    hashtags = hashtags,
    category = category,
    timePosted = timePosted,

    // 미디어 메타데이터
    firstImageThumbUrl = imageThumbUrls.firstOrNull(),
    imageCount = imageUrls.size,

    firstVideoThumbUrl = videoThumbUrls.firstOrNull(),
    videoCount = videoUrls.size,
    firstVideoDuration = videoDurations.firstOrNull(),

    audioCount = audioUrls.size,
    docCount = docUrls.size,

    // 메트릭 (없으면 0)
    likeCount = likeCount ?: 0,
    commentCount = commentCount ?: 0,
    viewCount = viewCount ?: 0,

    // 좋아요 여부
    likedByMe = likedByMe ?: false
)
