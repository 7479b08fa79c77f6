/*
 * Builds each event's title, body and data with NotificationTemplates and sends them through
 * NotificationRepository, wrapping thrown errors in Result so one failed send doesn't cancel the
 * rest in sendToMany.
 */
package com.lanrivan.spiderdesk.data

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class NotificationSender(
    private val repo: NotificationRepository =
        NotificationRepository(
            FirebaseFirestore.getInstance(),
            FirebaseAuth.getInstance()
        )
) {
    // 단일 발송 및 성공실패 포장
    suspend fun sendTo(uid: String, event: NotificationEvent): Result<SendResult> =
        runCatching {
            val built = NotificationTemplates.build(event)
            repo.sendNotification(uid, built.title, built.body, built.data)
        }

    // 멀티 발송(중복 토큰 제거 없이 uid 단위로 호출)
    suspend fun sendToMany(
        uids: List<String>,
        event: NotificationEvent
    ): List<Result<SendResult>> = coroutineScope {
        // Blank uids are skipped and the rest are trimmed, so " a " is sent as "a"; sends run
        // concurrently and results follow the filtered list's order.
        uids.filter { it.isNotBlank() }
            .map { uid -> async { sendTo(uid.trim(), event) } }
            .awaitAll()
    }
}
