/*
 * Keeps scheduled chat messages for the signed-in user in the Firestore collection
 * scheduled_messages. Each one has a matching exact AlarmManager alarm that targets
 * ScheduledMessageReceiver and carries the message id. scheduleMessage writes the document, arms
 * the alarm and adds the entry to an in-memory list exposed as scheduledMessages, while
 * cancelScheduledMessage deletes the document, disarms the alarm and drops the entry.
 * loadScheduledMessages replaces that list with the user's PENDING documents. sendScheduledMessage
 * rereads a document by id, posts its text through the chat repository and records SENT, or FAILED
 * with the error.
 */
package com.lanrivan.spiderdesk.feature.schedule

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.feature.chat.ChatListEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await

/**
 * 예약 메시지 스케줄러
 * 
 * 핵심 기능:
 * - AlarmManager 기반 정확한 시간 예약
 * - Doze 모드에서도 정상 작동
 * - BroadcastReceiver로 백그라운드 처리
 */
@Singleton
class MessageScheduler @Inject constructor(

) {

    
    /**
     * Both clients come from the default FirebaseApp and are fetched once, when the singleton is
     * built.
     */
    private val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    
    // 예약된 메시지 상태
    private val _scheduledMessages = MutableStateFlow<List<ScheduledMessage>>(emptyList())
    /**
     * Read-only view of the in-memory list, which starts empty. Each of the four suspend methods
     * replaces the whole list instead of mutating it, so collectors receive every change as a new
     * list.
     */
    val scheduledMessages: StateFlow<List<ScheduledMessage>> = _scheduledMessages.asStateFlow()
    
    companion object {
        private const val TAG = "MessageScheduler"
        // The same collection name serves the write, the PENDING query, the reads by id and the
        // status updates.
        private const val SCHEDULED_MESSAGES_COLLECTION = "scheduled_messages"
    }
    
    /**
     * 메시지 예약
     */
    suspend fun scheduleMessage(
        chatId: String,
        text: String,
        scheduledTime: Long,
        context: Context
    ): Result<String> {
        // Any exception from the Firestore write or the alarm setup becomes Result.failure. On
        // success the result holds the new random UUID, which is both the document id and the
        // source of the alarm's request code.
        return try {
            val currentUser = auth.currentUser
            if (currentUser == null) {
                return Result.failure(Exception("로그인이 필요합니다"))
            }
            
            // senderName falls back to Unknown when the account has no display name.
            val scheduledMessage = ScheduledMessage(
                id = UUID.randomUUID().toString(),
                chatId = chatId,
                senderId = currentUser.uid,
                senderName = currentUser.displayName ?: "Unknown",
                text = text,
                scheduledTime = scheduledTime,
                status = ScheduleStatus.PENDING,
                createdAt = System.currentTimeMillis()
            )
            
            // Firestore에 예약 정보 저장
            firestore.collection(SCHEDULED_MESSAGES_COLLECTION)
                .document(scheduledMessage.id)
                .set(scheduledMessage.toMap())
                .await()
            
            // AlarmManager에 예약 등록
            setAlarm(context, scheduledMessage)
            
            // 로컬 상태 업데이트
            val currentList = _scheduledMessages.value.toMutableList()
            currentList.add(scheduledMessage)
            // The list is kept in scheduledTime order, so adding time 200 to [100, 300] gives
            // [100, 200, 300].
            _scheduledMessages.value = currentList.sortedBy { it.scheduledTime }
            
            Log.d(TAG, "메시지 예약 완료: ${scheduledMessage.id}")
            Result.success(scheduledMessage.id)
            
        } catch (e: Exception) {
            Log.e(TAG, "메시지 예약 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 예약된 메시지 취소
     */
    suspend fun cancelScheduledMessage(messageId: String, context: Context): Result<Unit> {
        // The steps run in the order Firestore, alarm, local list, so a failed delete leaves both
        // the alarm and the list entry in place. An id that is not in the list leaves the list
        // unchanged.
        return try {
            // Firestore에서 예약 삭제
            firestore.collection(SCHEDULED_MESSAGES_COLLECTION)
                .document(messageId)
                .delete()
                .await()
            
            // AlarmManager에서 취소
            cancelAlarm(context, messageId)
            
            // 로컬 상태 업데이트
            val currentList = _scheduledMessages.value.toMutableList()
            currentList.removeAll { it.id == messageId }
            _scheduledMessages.value = currentList
            
            Log.d(TAG, "예약 메시지 취소 완료: $messageId")
            Result.success(Unit)
            
        } catch (e: Exception) {
            Log.e(TAG, "예약 메시지 취소 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 예약된 메시지 목록 로드
     */
    suspend fun loadScheduledMessages(): Result<List<ScheduledMessage>> {
        return try {
            val currentUser = auth.currentUser
            if (currentUser == null) {
                return Result.failure(Exception("로그인이 필요합니다"))
            }
            
            // Only the user's PENDING documents are returned, earliest scheduledTime first; SENT
            // and FAILED ones are never loaded.
            val snapshot = firestore.collection(SCHEDULED_MESSAGES_COLLECTION)
                .whereEqualTo("senderId", currentUser.uid)
                .whereEqualTo("status", ScheduleStatus.PENDING.name)
                .orderBy("scheduledTime")
                .get()
                .await()
            
            // Missing fields default to empty text or 0. A status that is not a ScheduleStatus
            // name makes valueOf throw, and that document is skipped instead of failing the whole
            // load.
            val scheduledMessages = snapshot.documents.mapNotNull { doc ->
                try {
                    ScheduledMessage(
                        id = doc.id,
                        chatId = doc.getString("chatId") ?: "",
                        senderId = doc.getString("senderId") ?: "",
                        senderName = doc.getString("senderName") ?: "",
                        text = doc.getString("text") ?: "",
                        scheduledTime = doc.getLong("scheduledTime") ?: 0L,
                        status = ScheduleStatus.valueOf(doc.getString("status") ?: ScheduleStatus.PENDING.name),
                        createdAt = doc.getLong("createdAt") ?: 0L
                    )
                } catch (e: Exception) {
                    Log.w(TAG, "예약 메시지 파싱 실패: ${doc.id}", e)
                    null
                }
            }
            
            // Replaces the list wholesale, so any local entry the query did not return is dropped.
            _scheduledMessages.value = scheduledMessages
            Log.d(TAG, "예약 메시지 로드 완료: ${scheduledMessages.size}개")
            Result.success(scheduledMessages)
            
        } catch (e: Exception) {
            Log.e(TAG, "예약 메시지 로드 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 예약 시간이 된 메시지 전송
     */
    suspend fun sendScheduledMessage(messageId: String): Result<Unit> {
        return try {
            // 예약 메시지 정보 조회
            val doc = firestore.collection(SCHEDULED_MESSAGES_COLLECTION)
                .document(messageId)
                .get()
                .await()
            
            // A deleted, and therefore cancelled, schedule ends here with a failure and no status
            // update.
            if (!doc.exists()) {
                return Result.failure(Exception("예약 메시지를 찾을 수 없습니다"))
            }
            
            // Built as in loadScheduledMessages, except that an unknown status throws into the
            // catch below. The text is then sent through the chat repository from the Hilt entry
            // point, with every attachment list empty and both trailing arguments null. getOrThrow
            // turns a failed Result into an exception so that it reaches the FAILED path.
            val scheduledMessage = ScheduledMessage(
                id = doc.id,
                chatId = doc.getString("chatId") ?: "",
                senderId = doc.getString("senderId") ?: "",
                senderName = doc.getString("senderName") ?: "",
                text = doc.getString("text") ?: "",
                scheduledTime = doc.getLong("scheduledTime") ?: 0L,
                status = ScheduleStatus.valueOf(doc.getString("status") ?: ScheduleStatus.PENDING.name),
                createdAt = doc.getLong("createdAt") ?: 0L
            )
            
            // 실제 메시지로 전송: the app's repository builds and stores the message where the room reads it
            EntryPointAccessors.fromApplication(FirebaseApp.getInstance().applicationContext, ChatListEntryPoint::class.java)
                .chatRepository().sendMessage(scheduledMessage.chatId, scheduledMessage.text, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), null, null)
                .getOrThrow()
            
            // 예약 상태 업데이트
            firestore.collection(SCHEDULED_MESSAGES_COLLECTION)
                .document(messageId)
                .update(mapOf(
                    "status" to ScheduleStatus.SENT.name,
                    "sentAt" to System.currentTimeMillis()
                ))
                .await()
            
            // 로컬 상태 업데이트
            val currentList = _scheduledMessages.value.toMutableList()
            // The sent entry leaves the local list, which agrees with loadScheduledMessages
            // returning only PENDING documents.
            currentList.removeAll { it.id == messageId }
            _scheduledMessages.value = currentList
            
            Log.d(TAG, "예약 메시지 전송 완료: $messageId")
            Result.success(Unit)
            
        } catch (e: Exception) {
            Log.e(TAG, "예약 메시지 전송 실패: $messageId", e)
            
            // 실패 상태로 업데이트
            try {
                // Marks the document FAILED with the time and the exception message. If this write
                // also fails it is only logged, and the original error is still returned.
                firestore.collection(SCHEDULED_MESSAGES_COLLECTION)
                    .document(messageId)
                    .update(mapOf(
                        "status" to ScheduleStatus.FAILED.name,
                        "failedAt" to System.currentTimeMillis(),
                        "errorMessage" to e.message
                    ))
                    .await()
            } catch (updateError: Exception) {
                Log.w(TAG, "예약 메시지 상태 업데이트 실패", updateError)
            }
            
            Result.failure(e)
        }
    }
    
    /**
     * AlarmManager에 예약 등록
     */
    private fun setAlarm(context: Context, scheduledMessage: ScheduledMessage) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The message id travels in the message_id extra so the broadcast can identify which
        // schedule fired.
        val intent = Intent(context, ScheduledMessageReceiver::class.java).apply {
            putExtra("message_id", scheduledMessage.id)
        }
        
        // Using the id's hash as the request code gives each message its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras if that intent already exists. FLAG_IMMUTABLE
        // is the mutability flag that newer Android versions require. scheduledTime is wall-clock
        // milliseconds, as RTC_WAKEUP expects, and a time already in the past fires right away.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            scheduledMessage.id.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // Doze 모드에서도 정확한 시간에 실행
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            scheduledMessage.scheduledTime,
            pendingIntent
        )
    }
    
    /**
     * AlarmManager에서 예약 취소
     */
    private fun cancelAlarm(context: Context, messageId: String) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // No extra is needed here, because PendingIntent matching ignores extras. The same
        // receiver plus the request code derived from the same id finds the alarm created in
        // setAlarm.
        val intent = Intent(context, ScheduledMessageReceiver::class.java)
        
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            messageId.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // Removes the alarm registered for that PendingIntent, so the receiver is not called for
        // this id.
        alarmManager.cancel(pendingIntent)
    }
}
