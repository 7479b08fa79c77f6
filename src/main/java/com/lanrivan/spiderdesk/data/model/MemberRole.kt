package com.lanrivan.spiderdesk.data.model

/**
 * Declaration order sets ordinal and compareTo; reordering changes ordinal-based comparisons.
 */
enum class MemberRole {
    OWNER,        // 방장
    ADMIN,        // 관리자
    MEMBER        // 일반 멤버
}
