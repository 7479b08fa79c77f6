/*
 * Keeps the signed-in user's Firebase Cloud Messaging token recorded in Firestore under
 * users/{uid}/fcmTokens/{token}, and builds push notifications for a wide range of app events.
 * Social events such as welcome, subscribe, friend, comment, reply, followee post and mention are
 * wrapped in a NotificationEvent and handed to NotificationSender. Every other send method builds
 * its own string map of routing keys (type, route, display, no_deeplink and so on) plus a title
 * and body, then calls NotificationRepository.sendNotification directly. Those direct senders turn
 * thrown errors into a Result, or into a list of Results when there are several targets. The two
 * token methods only log their failures. The sender wraps the same repository instance, so both
 * paths share one Firestore handle and one auth handle.
 */
package com.lanrivan.spiderdesk.notification

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.lanrivan.spiderdesk.data.NotificationEvent
import com.lanrivan.spiderdesk.data.NotificationRepository
import com.lanrivan.spiderdesk.data.NotificationSender
import com.lanrivan.spiderdesk.data.SendResult
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await

/**
 * A Hilt singleton, so every class that injects it shares the one messaging handle, repository and
 * sender created below rather than building its own.
 */
@Singleton
class PushFcmTokenManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val auth: FirebaseAuth,
    private val db: FirebaseFirestore
) {

    /**
     * Handle for the default Firebase app. Both token methods read the device's current
     * registration token from it, so add and remove act on whatever token it reports at the moment
     * of the call.
     */
    private val messaging = FirebaseMessaging.getInstance()
    /**
     * Built here from the injected Firestore and auth instead of being injected itself. Every
     * map-based send method below calls sendNotification on this one instance.
     */
    private val notificationRepository = NotificationRepository(db, auth)
    /**
     * Wraps the same repository as the field above, so event-based sends and hand-built map sends
     * reach the same backend.
     */
    private val notificationSender = NotificationSender(notificationRepository)

    /**
     * FCM 토큰을 갱신하고 Firestore에 등록합니다
     */
    suspend fun updateFcmToken() {
        // Any exception from the token fetch or the Firestore write is logged and swallowed. The
        // caller gets no signal, so a failed registration only appears in the log.
        try {
            val currentUser = auth.currentUser
            // Without a signed-in user there is no users/{uid} path to write under. The method
            // returns before fetching the token, so nothing is read from messaging in that case.
            if (currentUser == null) {
                Log.w("FCM", "User not authenticated, cannot update FCM token")
                return
            }

            // 현재 FCM 토큰 가져오기
            val token = messaging.token.await()

            // The uid is read from the user captured before the await, so a sign-out during the
            // token fetch still writes under the uid that started the call.
            val uid = currentUser.uid

            // Firestore에 FCM 토큰 저장
            val fcmTokenData = mapOf(
                "token" to token,
                "createdAt" to Timestamp.now(),
                "platform" to "android"
            )

            // The token string is the document id, so registering the same token twice rewrites
            // one document instead of adding a duplicate. Merge keeps any other fields already
            // stored there, while createdAt is replaced with the current time on every call.
            db.collection("users").document(uid)
                .collection("fcmTokens").document(token)
                .set(fcmTokenData, SetOptions.merge())
                .await()

            Log.d("FCM", "FCM token updated successfully for user: $uid")

        } catch (e: Exception) {
            Log.e("FCM", "Failed to update FCM token", e)
        }
    }

    /**
     * 사용자의 FCM 토큰을 삭제하고 등록을 취소합니다
     */
    suspend fun removeFcmToken() {
        try {
            // This returns silently when nobody is signed in. It has to run while the user is
            // still signed in, or the token document under their uid is left in place.
            val currentUser = auth.currentUser ?: return

            // The document to delete is chosen by the token reported now. A document written under
            // an earlier token has a different id and is not touched by this call.
            val token = messaging.token.await()

            val uid = currentUser.uid

            // Firestore에서 FCM 토큰 제거
            db.collection("users").document(uid)
                .collection("fcmTokens").document(token)
                .delete()
                .await()

            // The success log is reached only after the delete has completed. A delete failure
            // skips it and falls into the error log below.
            Log.d("FCM", "FCM token removed successfully for user: $uid")

        } catch (e: Exception) {
            Log.e("FCM", "Failed to remove FCM token", e)
        }
    }

    /**
     * 환영 알림을 전송합니다
     */
    suspend fun sendWelcomePush(uid: String, nickname: String? = null): Result<SendResult> {
        // The nickname may be null. The event is passed through unchanged, and its title and body
        // are built inside the event and sender code, not here.
        val event = NotificationEvent.Welcome(nickname)
        // There is no try/catch here. Whatever Result or exception sendTo produces reaches the
        // caller as-is, and the same holds for the other event-based wrappers below.
        return notificationSender.sendTo(uid, event)
    }

    /**
     * 구독 알림을 전송합니다 (누군가가 당신을 구독한 경우)
     */
    suspend fun sendSubscribedPush(targetUid: String, subscriberName: String): Result<SendResult> {
        // The subscriber's name is the only payload. The target uid picks the recipient, and the
        // sender decides how the event becomes a title, body and data.
        val event = NotificationEvent.Subscribed(subscriberName)
        return notificationSender.sendTo(targetUid, event)
    }

    /**
     * 친구 알림을 전송합니다
     */
    suspend fun sendFriendedPush(targetUid: String, friendName: String): Result<SendResult> {
        val event = NotificationEvent.Friended(friendName)
        return notificationSender.sendTo(targetUid, event)
    }

    /**
     * 댓글 알림을 전송합니다
     */
    suspend fun sendCommentPush(
        targetUid: String,
        commenterName: String,
        postId: String,
        commentSnippet: String
    ): Result<SendResult> {
        // Comment, reply and mention events carry a post id, so the sender can give the recipient
        // a way back to the post. Reply also carries the parent comment id.
        val event = NotificationEvent.Comment(commenterName, postId, commentSnippet)
        return notificationSender.sendTo(targetUid, event)
    }

    /**
     * 답글 알림을 전송합니다
     */
    suspend fun sendReplyPush(
        targetUid: String,
        replierName: String,
        postId: String,
        parentCommentId: String,
        replySnippet: String
    ): Result<SendResult> {
        val event = NotificationEvent.Reply(replierName, postId, parentCommentId, replySnippet)
        return notificationSender.sendTo(targetUid, event)
    }

    /**
     * 팔로우하는 사용자가 게시물을 작성했을 때 알림을 전송합니다
     */
    suspend fun sendFolloweePostedPush(
        targetUid: String,
        posterName: String,
        postId: String,
        postTitle: String
    ): Result<SendResult> {
        // The post title goes in the event as given, with no length check or trimming here.
        val event = NotificationEvent.FolloweePosted(posterName, postId, postTitle)
        return notificationSender.sendTo(targetUid, event)
    }

    /**
     * 멘션 알림을 전송합니다
     */
    suspend fun sendMentionPush(
        targetUid: String,
        mentionerName: String,
        postId: String,
        mentionSnippet: String
    ): Result<SendResult> {
        val event = NotificationEvent.Mention(mentionerName, postId, mentionSnippet)
        return notificationSender.sendTo(targetUid, event)
    }

    /**
     * 1:1 메시지 알림을 전송합니다
     */
    suspend fun sendDirectMessagePush(
        targetUid: String,
        senderName: String,
        message: String,
        chatRoomId: String
    ): Result<SendResult> {
        // Anything thrown becomes Result.failure, except CancellationException. That one is
        // rethrown so cancelling the calling coroutine still stops it instead of being reported as
        // a send failure.
        return try {
            // Direct and group messages put the room id under "chatId", while the invite,
            // room-link and realtime-status methods use "chatRoomId". Client code reading these
            // payloads has to look under the key that matches the type.
            val data = mapOf(
                "type" to "chat_message",
                "route" to "chat",
                "chatId" to chatRoomId,
                "senderName" to senderName,
                "messageText" to message
            )

            // The title is the sender's name and the body is the raw message text, with no
            // truncation applied here.
            val result = notificationRepository.sendNotification(
                targetUid,
                senderName,
                message,
                data
            )

            Result.success(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 그룹 메시지 알림을 전송합니다
     */
    suspend fun sendGroupMessagePush(
        targetUids: List<String>,
        senderName: String,
        groupName: String,
        message: String,
        chatRoomId: String
    ): List<Result<SendResult>> {
        // Sends run one after another, in list order, with one sendNotification call per uid. The
        // result list matches targetUids in length and order, and one failed uid does not stop the
        // rest. An empty list sends nothing and returns an empty list, and a uid that appears
        // twice is sent to twice.
        return targetUids.map { targetUid ->
            try {
                val data = mapOf(
                    "type" to "chat_message",
                    "route" to "chat",
                    "chatId" to chatRoomId,
                    "groupName" to groupName,
                    "senderName" to senderName,
                    "messageText" to message
                )

                // The group name becomes the title and the body names the sender. For example,
                // sender "Min" and message "hi" give the body "Min: hi".
                val result = notificationRepository.sendNotification(
                    targetUid,
                    groupName,
                    "$senderName: $message",
                    data
                )

                Result.success(result)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
    }

    /**
     * 채팅방 초대 알림을 전송합니다
     */
    suspend fun sendChatInvitePush(
        targetUid: String,
        inviterName: String,
        chatRoomName: String,
        chatRoomId: String
    ): Result<SendResult> {
        return try {
            val data = mapOf(
                "type" to "chat_invite",
                "route" to "chat",
                "chatRoomId" to chatRoomId
            )

            // The title is fixed. The body names both people and the room, so inviter "Min" and
            // room "Study" produce "Min님이 'Study' 채팅방에 초대했습니다".
            val title = "채팅방 초대"
            val body = "${inviterName}님이 '$chatRoomName' 채팅방에 초대했습니다"

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 게시물 좋아요 알림을 전송합니다
     */
    suspend fun sendPostLikePush(
        targetUid: String,
        likerName: String,
        postId: String,
        postTitle: String? = null
    ): Result<SendResult> {
        return try {
            // The liker's name goes both in the data map and in the title, so the client has it
            // without parsing the text.
            val data = mapOf(
                "type" to "post_like",
                "route" to "post",
                "postId" to postId,
                "likerName" to likerName
            )

            val title = "${likerName}님이 게시물을 좋아합니다"
            // With a post title the body quotes it, so "Hello" gives "'Hello' 게시물을 좋아합니다". A null
            // title falls back to the generic wording.
            val body = postTitle?.let { "'$postTitle' 게시물을 좋아합니다" } 
                ?: "회원님의 게시물을 좋아합니다"

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 게시물 공유 알림을 전송합니다
     */
    suspend fun sendPostSharePush(
        targetUid: String,
        sharerName: String,
        postId: String,
        postTitle: String? = null
    ): Result<SendResult> {
        return try {
            val data = mapOf(
                "type" to "post_share",
                "route" to "post",
                "postId" to postId
            )

            val title = "${sharerName}님이 게시물을 공유했습니다"
            // Unlike the like notification, the post title is used unquoted as the whole body. A
            // null title gives the generic shared message.
            val body = postTitle ?: "회원님의 게시물이 공유되었습니다"

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 링크 공유 알림을 전송합니다 (외부 링크 연결)
     */
    suspend fun sendLinkSharePush(
        targetUid: String,
        senderName: String,
        linkTitle: String,
        linkUrl: String,
        linkDescription: String? = null,
        linkThumbnail: String? = null
    ): Result<SendResult> {
        return try {
            // Map values here are strings, so a missing thumbnail is sent as "" rather than left
            // out. The key is therefore always present.
            val data = mapOf(
                "type" to "link_share",
                "route" to "deeplink",
                "linkUrl" to linkUrl,
                "linkTitle" to linkTitle,
                "linkThumbnail" to (linkThumbnail ?: ""),
                "senderName" to senderName
            )

            val title = "${senderName}님이 링크를 공유했습니다"
            // The description is preferred as the body. Without one, the link title is shown, and
            // it also appears in the data map.
            val body = linkDescription ?: linkTitle

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 초대 링크 알림을 전송합니다 (외부 초대 시스템)
     */
    suspend fun sendInviteLinkPush(
        targetPhoneNumber: String,
        inviterName: String,
        inviteCode: String,
        customMessage: String? = null
    ): Result<SendResult> {
        return try {
            // Uri.encode percent-escapes both values, so characters such as '&', '=' or spaces
            // cannot break the query string. For example, inviter "Kim Lee" appears as
            // from=Kim%20Lee.
            val inviteLink = "https://invite.example/invite?code=${Uri.encode(inviteCode)}&from=${Uri.encode(inviterName)}"
            
            val data = mapOf(
                "type" to "app_invite",
                "route" to "external_link",
                "inviteUrl" to inviteLink,
                "inviteCode" to inviteCode,
                "inviterName" to inviterName
            )

            // The title and body are built before the phone lookup, so they are ready whichever
            // user the number resolves to.
            val title = "SampleApp 초대"
            val body = customMessage ?: "${inviterName}님이 SampleApp에 초대했습니다!"

            // A push goes to a user id, so the number is looked up among the users' phone numbers.
            // A number that no user has can't be reached by push, and the invite fails.
            val targetUid = db.collection("users").whereEqualTo("phoneNumber", targetPhoneNumber).limit(1)
                .get().await().documents.firstOrNull()?.id
                ?: return Result.failure(IllegalArgumentException("No user has the phone number $targetPhoneNumber"))

            // The uid found by the lookup above is used like any other target. The phone number
            // itself is not sent in the data map.
            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 동적 링크 알림을 전송합니다
     */
    suspend fun sendDynamicLinkPush(
        targetUid: String,
        title: String,
        body: String,
        dynamicLink: String,
        socialMetaTag: Map<String, String>? = null
    ): Result<SendResult> {
        return try {
            // The map is mutable because the social meta entries are added after it is built. Each
            // meta key gets the prefix "meta_", so {"title":"X"} becomes "meta_title" and cannot
            // overwrite type, route or dynamicLink. A null map adds nothing.
            val data = mutableMapOf(
                "type" to "dynamic_link",
                "route" to "dynamic",
                "dynamicLink" to dynamicLink
            )

            // 소셜 메타데이터 추가
            socialMetaTag?.let { meta ->
                meta.forEach { (key, value) ->
                    data["meta_$key"] = value
                }
            }

            // The title and body come straight from the caller, with no fixed wording added.
            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 채팅방 링크 공유 알림을 전송합니다
     */
    suspend fun sendChatRoomLinkPush(
        targetUid: String,
        senderName: String,
        chatRoomName: String,
        chatRoomId: String,
        chatRoomLink: String
    ): Result<SendResult> {
        return try {
            val data = mapOf(
                "type" to "chat_room_link",
                "route" to "chat",
                "chatRoomId" to chatRoomId,
                "chatRoomLink" to chatRoomLink,
                "chatRoomName" to chatRoomName
            )

            val title = "채팅방 링크"
            val body = "${senderName}님이 '$chatRoomName' 채팅방 링크를 공유했습니다"

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 포스트 링크 공유 알림을 전송합니다
     */
    suspend fun sendPostLinkPush(
        targetUid: String,
        postId: String,
        postTitle: String,
        postUrl: String,
        senderName: String? = null
    ): Result<SendResult> {
        return try {
            val data = mapOf(
                "type" to "post_link",
                "route" to "post",
                "postId" to postId,
                "postUrl" to postUrl,
                "postTitle" to postTitle
            )

            // With a sender name the title reads "{name}님이 포스트를 공유했습니다". Otherwise it is the
            // anonymous form. In both cases the body is the post title.
            val title = senderName?.let { "${it}님이 포스트를 공유했습니다" } 
                ?: "포스트가 공유되었습니다"
            val body = postTitle

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 팔로우 요청 알림을 전송합니다
     */
    suspend fun sendFollowRequestPush(
        targetUid: String,
        requesterName: String,
        requesterProfileImage: String? = null
    ): Result<SendResult> {
        return try {
            // A missing profile image is sent as an empty string, so the "profileImage" key is
            // always present.
            val data = mapOf(
                "type" to "follow_request",
                "route" to "follow_requests",
                "requesterName" to requesterName,
                "profileImage" to (requesterProfileImage ?: "")
            )

            val title = "새로운 팔로우 요청"
            val body = "${requesterName}님이 팔로우를 요청했습니다"

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 팔로우 요청 승인 알림을 전송합니다
     */
    suspend fun sendFollowAcceptedPush(
        targetUid: String,
        accepterName: String
    ): Result<SendResult> {
        return try {
            // The route is "profile" and the accepter's name goes under "userName", so the client
            // knows whose profile the tap belongs to.
            val data = mapOf(
                "type" to "follow_accepted",
                "route" to "profile",
                "userName" to accepterName
            )

            val title = "팔로우 요청 승인"
            val body = "${accepterName}님이 팔로우 요청을 수락했습니다"

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 시스템 공지사항을 전체 발송합니다
     */
    suspend fun sendSystemAnnouncementPush(
        targetUids: List<String>,
        title: String,
        message: String,
        announcementId: String? = null
    ): List<Result<SendResult>> {
        // Sends go to each uid in turn, like the group message method, with results in the same
        // order as targetUids. A failure becomes that uid's Result and the loop moves on, while
        // cancellation is rethrown and ends the whole call.
        return targetUids.map { targetUid ->
            try {
                // The data does not depend on the target but is rebuilt for each uid. A null
                // announcementId is sent as "".
                val data = mapOf(
                    "type" to "system_announcement",
                    "route" to "announcement",
                    "announcementId" to (announcementId ?: "")
                )

                val result = notificationRepository.sendNotification(
                    targetUid,
                    title,
                    message,
                    data
                )

                Result.success(result)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
    }

    /**
     * 보안 알림을 전송합니다
     */
    suspend fun sendSecurityAlertPush(
        targetUid: String,
        alertType: String,
        message: String
    ): Result<SendResult> {
        return try {
            // The alert type goes only into the data map. The body is the caller's message
            // unchanged, under the fixed title "보안 알림".
            val data = mapOf(
                "type" to "security_alert",
                "alertType" to alertType,
                "route" to "settings"
            )

            val title = "보안 알림"
            val body = message

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 자동 저장 알림을 전송합니다 (임시저장 등)
     * 앱이 포그라운드일 때만 짧은 토스트 형태로 표시
     */
    suspend fun sendAutoSaveNotification(
        targetUid: String,
        contentType: String = "draft"
    ): Result<SendResult> {
        return try {
            // The title is empty, and these flags tell the client to show only a short toast with
            // no navigation. The same flag set is repeated, with variations, in the toast-style
            // methods below.
            val data = mapOf(
                "type" to "toast",
                "display" to "foreground_only",
                "duration" to "short",
                "no_deeplink" to "true"
            )

            val title = ""
            // Only "draft", "post" and "profile" get their own text. Any other contentType,
            // including an empty string, gets the generic "자동 저장되었습니다".
            val message = when(contentType) {
                "draft" -> "임시 저장되었습니다"
                "post" -> "포스트가 자동 저장되었습니다"
                "profile" -> "프로필 변경사항이 저장되었습니다"
                else -> "자동 저장되었습니다"
            }

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                message,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 네트워크 상태 알림을 전송합니다 (연결/끊김)
     * 앱이 포그라운드일 때만 토스트로 표시
     */
    suspend fun sendNetworkStatusNotification(
        targetUid: String,
        isConnected: Boolean
    ): Result<SendResult> {
        return try {
            // Compared with the auto-save toast, this adds low priority and auto_dismiss. The
            // connection state shows only in the body, not in the data.
            val data = mapOf(
                "type" to "toast",
                "display" to "foreground_only",
                "priority" to "low",
                "no_deeplink" to "true",
                "auto_dismiss" to "true",
                "duration" to "short"
            )

            val title = ""
            val message = if (isConnected) {
                "네트워크 연결이 복구되었습니다"
            } else {
                "네트워크 연결이 끊겼습니다"
            }

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                message,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 백그라운드 작업 진행 상황 알림을 전송합니다
     * 알림 바에만 표시, 동작 없음
     */
    suspend fun sendProgressNotification(
        targetUid: String,
        taskType: String,
        progress: Int,
        fileName: String? = null
    ): Result<SendResult> {
        return try {
            // The progress value is sent as text and not clamped. The notification stays ongoing
            // below 100, so 99 gives "true" while 100 or 150 gives "false", and 150 is shown as
            // "150%".
            val data = mapOf(
                "type" to "progress",
                "display" to "notification_bar",
                "progress" to progress.toString(),
                "taskType" to taskType,
                "no_deeplink" to "true",
                "silent" to "true",
                "ongoing" to if (progress >= 100) "false" else "true"
            )

            // Without a file name the title is empty. The body is built from the task type and
            // percentage, so taskType "upload" at 40 gives "업로드 중... 40%".
            val title = fileName ?: ""
            val body = when(taskType) {
                "upload" -> "업로드 중... ${progress}%"
                "download" -> "다운로드 중... ${progress}%"
                "sync" -> "동기화 중... ${progress}%"
                else -> "처리 중... ${progress}%"
            }

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 작업 완료 알림을 전송합니다 (업로드 완료, 저장 완료 등)
     * 딥링크가 주어지면 해당 경로로 이동 가능
     */
    suspend fun sendTaskCompleteNotification(
        targetUid: String,
        taskType: String,
        taskTitle: String,
        taskDescription: String? = null,
        deeplink: String? = null
    ): Result<SendResult> {
        return try {
            val data = mutableMapOf(
                "type" to "task_complete",
                "display" to "banner",
                "taskType" to taskType,
                "duration" to "medium"
            )

            // Exactly one of "route" or "no_deeplink" is added, never both, so the client can
            // branch on which key is present.
            if (deeplink != null) {
                data["route"] = deeplink
            } else {
                data["no_deeplink"] = "true"
            }

            val title = taskTitle
            // A null description falls back to the fixed completion text, while the caller's task
            // title is always used as the title.
            val body = taskDescription ?: "작업이 완료되었습니다"

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 인앱 배너 알림을 전송합니다
     * 앱이 포그라운드일 때만 표시, 버튼 동작 가능
     */
    suspend fun sendInAppBanner(
        targetUid: String,
        bannerType: String,
        message: String,
        actionLabel: String? = null,
        actionRoute: String? = null
    ): Result<SendResult> {
        return try {
            // The banner text is copied into the data map as "body" as well as sent as the body.
            // The display time depends on bannerType: "error" is long, "warning" is medium and
            // every other value is short.
            val data = mutableMapOf(
                "type" to "in_app_banner",
                "display" to "foreground_only",
                "body" to message,
                "bannerType" to bannerType,
                "duration" to when(bannerType) {
                    "error" -> "long"
                    "warning" -> "medium"
                    else -> "short"
                }
            )

            // An action needs both a label and a route. If only one of them is given, neither is
            // added and the banner is marked no_deeplink.
            if (actionLabel != null && actionRoute != null) {
                data["actionLabel"] = actionLabel
                data["route"] = actionRoute
            } else {
                data["no_deeplink"] = "true"
            }

            val title = ""
            val body = message

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 실시간 상태 업데이트 알림을 전송합니다 (타이핑 표시, 온라인 상태 등)
     * 매우 빠르게 표시/사라짐, 방해되지 않음
     */
    suspend fun sendRealtimeStatusUpdate(
        targetUid: String,
        statusType: String,
        userName: String,
        chatRoomId: String? = null
    ): Result<SendResult> {
        return try {
            // A null chat room id is sent as an empty string. "ephemeral" together with
            // "very_short" tells the client to show the status only briefly.
            val data = mapOf(
                "type" to "realtime_status",
                "display" to "foreground_only",
                "statusType" to statusType,
                "userName" to userName,
                "chatRoomId" to (chatRoomId ?: ""),
                "no_deeplink" to "true",
                "ephemeral" to "true",  // 일시적 표시용
                "duration" to "very_short"
            )

            val title = ""
            // Four status types have their own wording. Any other value gets the generic update
            // text, still naming the user.
            val body = when(statusType) {
                "typing" -> "${userName}님이 입력 중..."
                "online" -> "${userName}님이 온라인입니다"
                "live" -> "${userName}님이 라이브 중입니다"
                "recording" -> "${userName}님이 녹음 중..."
                else -> "${userName}님 상태 업데이트"
            }

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 서비스 점검/유지보수 알림을 전송합니다
     * 고정 배너로 표시, 점검 완료 알림만 닫기 가능
     */
    suspend fun sendMaintenanceNotification(
        targetUids: List<String>,
        maintenanceType: String,  // scheduled, emergency, completed
        startTime: String? = null,
        endTime: String? = null,
        description: String
    ): List<Result<SendResult>> {
        return targetUids.map { targetUid ->
            try {
                // Priority is "high" only for emergency, and "normal" for every other type. Only
                // "completed" sets dismissible to "true", so scheduled, emergency and unknown
                // types are sent as not dismissible.
                val data = mapOf(
                    "type" to "maintenance",
                    "display" to "persistent",  // 고정 표시
                    "maintenanceType" to maintenanceType,
                    "priority" to when(maintenanceType) {
                        "emergency" -> "high"
                        "completed" -> "normal"
                        else -> "normal"
                    },
                    "no_deeplink" to "true",
                    "dismissible" to if (maintenanceType == "completed") "true" else "false"
                )

                // Unrecognised types fall back to the generic "시스템 공지" title, while the body
                // switch below shows the caller's description for them.
                val title = when(maintenanceType) {
                    "scheduled" -> "예정된 서버 점검"
                    "emergency" -> "긴급 서버 점검"
                    "completed" -> "서버 점검 완료"
                    else -> "시스템 공지"
                }

                // Emergency and unrecognised types show the caller's description. Scheduled builds
                // its text from startTime and endTime, or shows the description when either is
                // missing, and completed uses fixed text.
                val body = when(maintenanceType) {
                    "scheduled" -> if (startTime != null && endTime != null) "${startTime} ~ ${endTime} 서비스 점검 예정입니다" else description
                    "completed" -> "정상적으로 서비스를 이용하실 수 있습니다"
                    else -> description
                }

                val result = notificationRepository.sendNotification(
                    targetUid,
                    title,
                    body,
                    data
                )

                Result.success(result)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
    }

    /**
     * 백그라운드 작업 상태 알림을 전송합니다
     * 동기화, 백업 등의 작업 상태 표시
     */
    suspend fun sendBackgroundTaskNotification(
        targetUid: String,
        taskName: String,
        status: String  // started, running, completed, failed
    ): Result<SendResult> {
        return try {
            // Only "running" is sent silently, and every other status, known or not, is shown.
            // Priority is "high" only for "failed", so an unknown status is shown at low priority.
            val data = mapOf(
                "type" to "background_task",
                "display" to when(status) {
                    "running" -> "silent"  // 진행 중은 조용히
                    "failed" -> "notification"  // 실패는 알림 표시
                    else -> "notification"
                },
                "taskName" to taskName,
                "status" to status,
                "no_deeplink" to "true",
                "priority" to when(status) {
                    "failed" -> "high"
                    else -> "low"
                }
            )

            val message = when(status) {
                "started" -> "${taskName} 작업을 시작했습니다"
                "completed" -> "${taskName} 작업이 완료되었습니다"
                "failed" -> "${taskName} 작업이 실패했습니다"
                "running" -> "${taskName} 작업 진행 중..."
                else -> "${taskName} 작업 상태: $status"
            }

            // Only a failure gets a title. Every other status sends an empty title with the
            // message as the body.
            val title = when(status) {
                "failed" -> "작업 실패"
                else -> ""
            }

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                message,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 동기화 상태 알림을 전송합니다
     * 연락처, 메시지 등 동기화 상태 표시
     */
    suspend fun sendSyncNotification(
        targetUid: String,
        syncType: String,  // contacts, messages, media, settings
        syncStatus: String,    // started, completed, failed, in_progress
        itemCount: Int? = null
    ): Result<SendResult> {
        return try {
            // When itemCount is null the data still carries "0", while the body below leaves the
            // count out. The data alone therefore cannot tell a null count from a real zero.
            val data = mapOf(
                "type" to "sync",
                "display" to when(syncStatus) {
                    "in_progress" -> "silent"
                    else -> "toast"
                },
                "syncType" to syncType,
                "syncStatus" to syncStatus,
                "itemCount" to (itemCount?.toString() ?: "0"),
                "no_deeplink" to "true",
                "duration" to "short"
            )

            // The four known sync types are shown by their Korean names. Any other type is shown
            // as the raw string passed in.
            val syncTypeName = when(syncType) {
                "contacts" -> "연락처"
                "messages" -> "메시지"
                "media" -> "미디어"
                "settings" -> "설정"
                else -> syncType
            }

            val title = ""
            // The count is appended only for completed and in_progress. For example, contacts,
            // completed and 12 give "연락처 동기화 완료 (12개)". An unknown status is shown as given, after
            // the type name.
            val body = when(syncStatus) {
                "started" -> "${syncTypeName} 동기화를 시작합니다"
                "completed" -> "${syncTypeName} 동기화 완료" + 
                    if (itemCount != null) " (${itemCount}개)" else ""
                "failed" -> "${syncTypeName} 동기화 실패"
                "in_progress" -> "${syncTypeName} 동기화 중..." +
                    if (itemCount != null) " (${itemCount}개)" else ""
                else -> "${syncTypeName} 동기화 ${syncStatus}"
            }

            val result = notificationRepository.sendNotification(
                targetUid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * 여러 사용자에게 푸시를 전송합니다
     */
    suspend fun sendPushToMany(
        uids: List<String>,
        event: NotificationEvent
    ): List<Result<SendResult>> {
        // The whole list is handed to the sender in a single call. Ordering, duplicates and
        // per-uid failure handling are left to sendToMany.
        return notificationSender.sendToMany(uids, event)
    }

    /**
     * 특정 사용자에게 커스텀 푸시를 전송합니다
     */
    suspend fun sendCustomPush(
        uid: String,
        title: String,
        body: String,
        data: Map<String, String> = emptyMap()
    ): Result<SendResult> {
        // The caller's data map is passed through as given, with no type or route keys added. The
        // default empty map sends no extra data.
        return try {
            val result = notificationRepository.sendNotification(
                uid,
                title,
                body,
                data
            )

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
