package com.lanrivan.spiderdesk.data

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.tasks.await
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NotificationRepository @Inject constructor(
    private val db: FirebaseFirestore,
    private val auth: FirebaseAuth
) {
    // 함수 리전이 asia-northeast3(서울)라 인스턴스를 명시합니다.
    private val functions = FirebaseFunctions.getInstance("asia-northeast3")

    // 공통 발송 API: Cloud Functions 의 sendNotification 을 호출
    suspend fun sendNotification(
        uid: String,
        title: String,
        body: String,
        data: Map<String, String> = emptyMap()
    ): SendResult {
        // data stays a nested map under its own key instead of being merged with title and body.
        val payload = mapOf(
            "uid" to uid,
            "title" to title,
            "body" to body,
            "data" to data
        )
        // The callable task is awaited here, so a network or function failure is thrown as an
        // exception rather than returned inside SendResult.
        val res = functions
            .getHttpsCallable("sendNotification")
            .call(payload)
            .await()

        // HTTPS Callable 응답 본문은 Map 으로 전달된다.
        @Suppress("UNCHECKED_CAST")
        val map = res.data as Map<String, Any?>

        // Missing or wrongly typed fields fall back to false, 0 or an empty string, so ok=false
        // with zero counts can also mean an unreadable response.
        return SendResult(
            ok = map["ok"] as? Boolean ?: false, // 성공 여부
            id = map["id"].asLong(),
            notificationId = map["notificationId"] as? String ?: "",
            tokensCount = map["tokensCount"].asInt(), // 시도한 토큰 수
            sentCount = map["sentCount"].asInt(),     // 성공
            failedCount = map["failedCount"].asInt()  // 실패
        )
    }

    // 숫자 타입이 Long/Int/Double/문자열 어디로 와도 안전하게 Int 로 변환
    private fun Any?.asInt(): Int = when (this) {
        is Number -> this.toInt()
        is String -> this.toIntOrNull() ?: 0
        else -> 0
    }

    // 숫자 타입이 Long/Int/Double/문자열 어디로 와도 안전하게 Long 으로 변환
    private fun Any?.asLong(): Long = when (this) {
        is Number -> this.toLong()
        is String -> this.toLongOrNull() ?: 0L
        else -> 0L
    }
}
