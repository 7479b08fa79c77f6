package com.lanrivan.spiderdesk.data

/**
 * Reordering or inserting constants changes their ordinal values.
 */
enum class NotificationType {
    GENERAL,    // 일반
    LIKE,       // 좋아요
    COMMENT,    // 댓글
    FOLLOW,     // 팔로우
    MENTION,    // 멘션
    POST,       // 게시물
    SYSTEM      // 시스템
}
