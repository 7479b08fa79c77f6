package com.lanrivan.spiderdesk.data

import com.google.firebase.functions.FirebaseFunctions
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await

/**
 * 전체/세그먼트 발송을 위한 알림 전송 Repository
 * - Firebase Functions의 sendBroadcastNotification 호출
 */
@Singleton
class BroadcastNotificationRepository @Inject constructor() {
    
    /**
     * Every call in this class goes to the callable deployed in the asia-northeast3 region.
     */
    private val functions = FirebaseFunctions.getInstance("asia-northeast3")
    
    /**
     * 전체 사용자에게 푸시 전송
     * @param title 알림 제목
     * @param body 알림 본문
     * @param imageUrl (선택) 이미지 URL
     * @param data (선택) 클릭 시 이동할 데이터 (route 등)
     */
    suspend fun sendToAllUsers(
        title: String,
        body: String,
        imageUrl: String? = null,
        data: Map<String, String>? = null
    ): Result<BroadcastResult> {
        // Every error except cancellation, including network and cast errors, comes back as
        // Result.failure instead of being thrown.
        return try {
            // A null data argument becomes an empty map, so the payload always has a "data" key.
            // imageUrl is passed as null when absent.
            val payload = mapOf(
                "title" to title,
                "body" to body,
                "imageUrl" to imageUrl,
                "targetType" to "all",
                "data" to (data ?: emptyMap())
            )
            val result = callBroadcastFunction(payload)
            Result.success(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
    
    /**
     * 특정 사용자들에게 푸시 전송
     * @param userIds 대상 사용자 UID 리스트
     * @param title 알림 제목
     * @param body 알림 본문
     * @param imageUrl (선택) 이미지 URL
     * @param data (선택) 클릭 시 이동할 데이터
     */
    suspend fun sendToSpecificUsers(
        userIds: List<String>,
        title: String,
        body: String,
        imageUrl: String? = null,
        data: Map<String, String>? = null
    ): Result<BroadcastResult> {
        return try {
            // userIds goes out unchanged as targetIds. An empty list is still sent.
            val payload = mapOf(
                "title" to title,
                "body" to body,
                "imageUrl" to imageUrl,
                "targetType" to "specific",
                "targetIds" to userIds,
                "data" to (data ?: emptyMap())
            )
            val result = callBroadcastFunction(payload)
            Result.success(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
    
    /**
     * 조건부 세그먼트 사용자에게 푸시 전송
     * @param segment 세그먼트 필터 (country, minDays, maxDays, isPremium)
     * @param title 알림 제목
     * @param body 알림 본문
     * @param imageUrl (선택) 이미지 URL
     * @param data (선택) 클릭 시 이동할 데이터
     */
    suspend fun sendToSegment(
        segment: SegmentFilter,
        title: String,
        body: String,
        imageUrl: String? = null,
        data: Map<String, String>? = null
    ): Result<BroadcastResult> {
        return try {
            // Only non-null filters are added, so an all-null SegmentFilter sends an empty segment
            // map.
            val segmentMap = mutableMapOf<String, Any>()
            segment.country?.let { segmentMap["country"] = it }
            segment.minDays?.let { segmentMap["minDays"] = it }
            segment.maxDays?.let { segmentMap["maxDays"] = it }
            segment.isPremium?.let { segmentMap["isPremium"] = it }
            
            val payload = mapOf(
                "title" to title,
                "body" to body,
                "imageUrl" to imageUrl,
                "targetType" to "segment",
                "segment" to segmentMap,
                "data" to (data ?: emptyMap())
            )
            val result = callBroadcastFunction(payload)
            Result.success(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
    
    /**
     * 추석 특별 이벤트 알림 전송 (예시)
     */
    suspend fun sendChuseokEventNotification(): Result<BroadcastResult> {
        return sendToAllUsers(
            title = "🎊 추석 특별 이벤트",
            body = "평생 회원권 50% 할인! 오늘 하루만 특별가로 만나보세요.",
            imageUrl = "https://example.com/chuseok-event.jpg",
            data = mapOf(
                "route" to "event",
                "eventId" to "chuseok2024",
                "discount" to "50"
            )
        )
    }
    
    /**
     * 신규 사용자 프로모션 알림 (예시)
     */
    suspend fun sendNewUserPromotionNotification(): Result<BroadcastResult> {
        // The segment sends minDays 0, maxDays 7 and isPremium false. Country is left out of the
        // segment map.
        return sendToSegment(
            segment = SegmentFilter(
                minDays = 0,
                maxDays = 7,
                isPremium = false
            ),
            title = "👋 환영 선물이 도착했어요!",
            body = "가입 7일 이내 프리미엄 구독 시 첫 달 무료!",
            data = mapOf(
                "route" to "subscription",
                "promoCode" to "WELCOME7"
            )
        )
    }
    
    private suspend fun callBroadcastFunction(payload: Map<String, Any?>): BroadcastResult {
        val result = functions.getHttpsCallable("sendBroadcastNotification")
            .call(payload)
            .await()
        
        // The cast is unchecked: a null or non-map response throws here, and the calling send
        // method returns that as a failure.
        @Suppress("UNCHECKED_CAST")
        val data = result.data as Map<String, Any?>
        
        // Missing or mistyped fields fall back to false, 0 or an empty string, so a response
        // without "ok" reads as not ok. Counts accept any Number and are truncated by toInt.
        return BroadcastResult(
            ok = data["ok"] as? Boolean ?: false,
            totalTargets = (data["totalTargets"] as? Number)?.toInt() ?: 0,
            totalSent = (data["totalSent"] as? Number)?.toInt() ?: 0,
            totalFailed = (data["totalFailed"] as? Number)?.toInt() ?: 0,
            message = data["message"] as? String ?: ""
        )
    }
}
