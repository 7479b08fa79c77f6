package com.lanrivan.spiderdesk.data.model

import com.google.firebase.Timestamp

/**
 * 방문 기록 데이터 클래스
 */
data class VisitRecord(
    val id: String = "",
    val visitorId: String = "",        // 방문자 ID
    val visitedUserId: String = "",    // 방문당한 사람 ID
    val visitedAt: Timestamp = Timestamp.now(),  // 방문 시간
    val visitCount: Int = 1            // 방문 횟수
)
