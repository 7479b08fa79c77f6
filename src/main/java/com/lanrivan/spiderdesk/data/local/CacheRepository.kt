package com.lanrivan.spiderdesk.data.local

import android.util.Log
import com.lanrivan.spiderdesk.data.ChatMessage
import com.lanrivan.spiderdesk.data.ChatRoom
import com.lanrivan.spiderdesk.data.PostEntity
import com.lanrivan.spiderdesk.data.UserProfileData
import com.lanrivan.spiderdesk.data.local.dao.ChatRoomDao
import com.lanrivan.spiderdesk.data.local.dao.MessageDao
import com.lanrivan.spiderdesk.data.local.dao.PostDao
import com.lanrivan.spiderdesk.data.local.dao.UserProfileDao
import com.lanrivan.spiderdesk.data.local.entities.CachedMessage
import com.lanrivan.spiderdesk.data.local.entities.toCached
import com.lanrivan.spiderdesk.data.local.entities.toChatMessage
import com.lanrivan.spiderdesk.data.local.entities.toChatRoom
import com.lanrivan.spiderdesk.data.local.entities.toDomain
import com.lanrivan.spiderdesk.data.local.entities.toPreview
import com.lanrivan.spiderdesk.feature.post.PostPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 메시지, 채팅방, 포스트, 사용자 프로필 로컬 캐싱 레포지토리
 */
@Singleton
class CacheRepository @Inject constructor(
    private val database: AppDatabase
) {
    private val messageDao = database.messageDao()
    private val chatRoomDao = database.chatRoomDao()
    private val postDao = database.postDao()
    private val userProfileDao = database.userProfileDao()

    // 캐시 유효 시간
    private val MESSAGE_CACHE_TTL = 30 * 60 * 1000L // 30분
    private val CHAT_ROOM_CACHE_TTL = 60 * 60 * 1000L // 1시간
    private val POST_CACHE_TTL = 60 * 60 * 1000L // 1시간

    // === 메시지 캐싱 ===
    suspend fun getCachedMessages(roomId: String, limit: Int = 50): List<ChatMessage> {
        // limit is passed straight to the DAO. Row order comes from getMessagesForRoom.
        return messageDao.getMessagesForRoom(roomId, limit).map { it.toChatMessage() }
    }

    fun getCachedMessagesFlow(roomId: String): Flow<List<ChatMessage>> {
        // Each emission of the DAO flow is converted again, so the mapping runs on every database
        // change for the room.
        return messageDao.getMessagesForRoomFlow(roomId).map { messages ->
            messages.map { it.toChatMessage() }
        }
    }

    suspend fun cacheMessages(messages: List<ChatMessage>) {
        messageDao.insertMessages(messages.map { it.toCached() })
    }

    suspend fun cacheMessage(message: ChatMessage) {
        messageDao.insertMessage(message.toCached())
    }

    // === 페이지네이션 지원 ===
    suspend fun getMessagesBeforeTime(roomId: String, beforeTime: Long, limit: Int): List<ChatMessage> {
        return messageDao.getMessagesBeforeTime(roomId, beforeTime, limit).map { it.toChatMessage() }
    }

    suspend fun clearMessagesForRoom(roomId: String) {
        messageDao.deleteMessagesForRoom(roomId)
    }

    // === 채팅방 캐싱 ===
    suspend fun getCachedChatRooms(): List<ChatRoom> {
        return chatRoomDao.getAllChatRooms().map { it.toChatRoom() }
    }

    fun getCachedChatRoomsFlow(): Flow<List<ChatRoom>> {
        return chatRoomDao.getAllChatRoomsFlow().map { rooms ->
            rooms.map { it.toChatRoom() }
        }
    }

    suspend fun cacheChatRooms(chatRooms: List<ChatRoom>) {
        chatRoomDao.insertChatRooms(chatRooms.map { it.toCached() })
    }

    suspend fun cacheChatRoom(chatRoom: ChatRoom) {
        chatRoomDao.insertChatRoom(chatRoom.toCached())
    }

    suspend fun updateLastMessage(roomId: String, lastMessage: String, lastMessageTime: Long) {
        chatRoomDao.updateLastMessage(roomId, lastMessage, lastMessageTime)
    }

    // === 포스트 캐싱 ===
    suspend fun getCachedPosts(limit: Int = 20): List<PostPreview> {
        return postDao.getPosts(limit).map { it.toPreview() }
    }

    fun getCachedPostsFlow(): Flow<List<PostPreview>> {
        return postDao.getPostsFlow().map { posts ->
            posts.map { it.toPreview() }
        }
    }

    suspend fun cachePosts(posts: List<PostEntity>) {
        postDao.insertPosts(posts.map { it.toCached() })
    }

    suspend fun cachePost(post: PostEntity) {
        postDao.insertPost(post.toCached())
    }

    suspend fun updatePostLikeStatus(postId: String, likeCount: Int, likedByMe: Boolean) {
        postDao.updateLikeStatus(postId, likeCount, likedByMe)
    }

    suspend fun updatePostCommentCount(postId: String, commentCount: Int) {
        postDao.updateCommentCount(postId, commentCount)
    }

    suspend fun getPostsBeforeTime(beforeTime: Long, limit: Int): List<PostPreview> {
        return postDao.getPostsBeforeTime(beforeTime, limit).map { it.toPreview() }
    }

    // === 캐시 관리 ===
    suspend fun cleanOldCache() {
        // One timestamp is shared by all three cutoffs. At now = 10,000,000 ms, messages use
        // 8,200,000 (30 min) and chat rooms and posts use 6,400,000 (1 h).
        val now = System.currentTimeMillis()
        messageDao.deleteOldMessages(now - MESSAGE_CACHE_TTL)
        chatRoomDao.deleteOldChatRooms(now - CHAT_ROOM_CACHE_TTL)
        postDao.deleteOldPosts(now - POST_CACHE_TTL)
    }

    // === 증분 동기화 ===

    /**
     * 특정 방의 마지막 메시지 동기화 시간 조회
     */
    suspend fun getLastMessageSyncTime(roomId: String): Long? {
        // The sync point comes from the cached messages themselves, and a null from the DAO is
        // passed through. updateMessageSyncTime stores nothing, so this is the only source.
        return messageDao.getLastMessageTime(roomId)
    }

    /**
     * 메시지 동기화 시간 업데이트 (로그만 남김)
     */
    suspend fun updateMessageSyncTime(roomId: String, syncTime: Long) {
        Log.d("CacheRepository", "메시지 동기화 시간 업데이트: $roomId -> $syncTime")
    }

    /**
     * 채팅방 리스트 마지막 동기화 시간 조회
     */
    suspend fun getLastChatSyncTime(): Long? {
        return chatRoomDao.getLastChatRoomTime()
    }

    /**
     * 채팅방 동기화 시간 업데이트 (로그만 남김)
     */
    suspend fun updateChatSyncTime(syncTime: Long) {
        Log.d("CacheRepository", "채팅방 동기화 시간 업데이트: $syncTime")
    }

    /**
     * 포스트 마지막 동기화 시간 조회
     */
    suspend fun getLastPostSyncTime(): Long? {
        return postDao.getLastPostTime()
    }

    /**
     * 포스트 동기화 시간 업데이트 (로그만 남김)
     */
    suspend fun updatePostSyncTime(syncTime: Long) {
        Log.d("CacheRepository", "포스트 동기화 시간 업데이트: $syncTime")
    }

    /**
     * 새 메시지들을 기존 캐시와 병합
     */
    suspend fun mergeMessages(roomId: String, messages: List<ChatMessage>) {
        val cachedMessages = messages.map { it.toCached() }
        // Unlike cacheMessages, this goes through insertOrUpdateMessages. roomId is not used, so
        // each message's own room applies.
        messageDao.insertOrUpdateMessages(cachedMessages)
        Log.d("CacheRepository", "메시지 병합 완료: ${messages.size}개 메시지")
    }

    /**
     * 새 채팅방들을 기존 캐시와 병합
     */
    suspend fun mergeChatRooms(chatRooms: List<ChatRoom>) {
        val cachedChatRooms = chatRooms.map { it.toCached() }
        chatRoomDao.insertOrUpdateChatRooms(cachedChatRooms)
        Log.d("CacheRepository", "채팅방 병합 완료: ${chatRooms.size}개 채팅방")
    }

    /**
     * 새 포스트들을 기존 캐시와 병합
     */
    suspend fun mergePosts(posts: List<com.lanrivan.spiderdesk.data.PostEntity>) {
        val cachedPosts = posts.map { it.toCached() }
        postDao.insertOrUpdatePosts(cachedPosts)
        Log.d("CacheRepository", "포스트 병합 완료: ${posts.size}개 포스트")
    }

    // === 앵커 기반 메시지 로딩 ===

    /**
     * 특정 메시지를 중심으로 앞뒤 메시지를 로딩
     */
    suspend fun getMessagesAroundAnchor(
        roomId: String,
        anchorMessageId: String?,
        beforeCount: Int = 25,
        afterCount: Int = 25
    ): List<ChatMessage> {
        // With no anchor, the newest beforeCount + afterCount messages are loaded instead, which
        // is 50 with the defaults.
        if (anchorMessageId == null) {
            // 앵커가 없으면 최신 메시지들 로딩
            return messageDao.getMessagesForRoom(roomId, beforeCount + afterCount).map { it.toChatMessage() }
        }

        // If the anchor id has no stored time, the result is an empty list rather than a fallback
        // to the latest messages.
        val anchorTime = messageDao.getMessageTime(anchorMessageId) ?: return emptyList()

        // 앵커 메시지 기준으로 앞뒤 메시지 로딩
        val messagesBeforeTime = messageDao.getMessagesBeforeTime(roomId, anchorTime, beforeCount)
        val messagesAfterTime = messageDao.getMessagesAfterTime(roomId, anchorTime, afterCount)
        val anchorMessage = messageDao.getMessage(anchorMessageId)

        // The result is the messages before the anchor, then the anchor, then the messages after
        // it. filterNotNull drops the anchor if getMessage finds no row, so the two halves are
        // still returned.
        return (messagesBeforeTime + listOf(anchorMessage).filterNotNull() + messagesAfterTime)
            .map { it.toChatMessage() }
    }

    /**
     * 첫 번째 안읽은 메시지 ID 찾기
     */
    suspend fun findUnreadMessageAnchor(roomId: String, lastReadTime: Long): String? {
        return messageDao.getFirstUnreadMessageId(roomId, lastReadTime)
    }

    /**
     * 낙관적 메시지 전송 (보내는 순간 바로 로컬에 추가)
     */
    suspend fun addOptimisticMessage(message: ChatMessage): String {
        // 임시 ID로 구분하여 저장
        val optimisticMessage = message.copy(
            id = "temp_${System.currentTimeMillis()}_${message.id}"
        )
        // The stored id is "temp_<millis>_<original id>", so an id "abc" sent at 1000 ms becomes
        // "temp_1000_abc". It is returned for callers to pass as tempId later, and
        // getPendingMessages finds it by the "temp_" prefix.
        messageDao.insertMessage(optimisticMessage.toCached())
        Log.d("CacheRepository", "낙관적 메시지 추가: ${optimisticMessage.id}")
        return optimisticMessage.id
    }

    /**
     * 낙관적 메시지를 실제 서버 메시지로 교체
     */
    suspend fun updateOptimisticMessageStatus(
        tempId: String,
        actualMessage: ChatMessage? = null,
        failed: Boolean = false
    ) {
        // failed takes precedence over actualMessage. When failed is false and actualMessage is
        // null, the cache is left unchanged.
        if (failed) {
            // 전송 실패 시 임시 메시지 삭제
            messageDao.getMessage(tempId)?.let { messageDao.deleteMessage(it) }
            Log.d("CacheRepository", "전송 실패로 임시 메시지 삭제: $tempId")
        } else if (actualMessage != null) {
            // 전송 성공 시 임시 메시지를 실제 메시지로 교체
            messageDao.getMessage(tempId)?.let { messageDao.deleteMessage(it) }
            // The temp row is deleted before this insert. If no row matches tempId, the server
            // message is still inserted.
            messageDao.insertMessage(actualMessage.toCached())
            Log.d("CacheRepository", "임시 메시지를 실제 메시지로 교체: $tempId -> ${actualMessage.id}")
        }
    }

    /**
     * 미전송 메시지들 조회
     */
    suspend fun getPendingMessages(roomId: String): List<ChatMessage> {
        // Only temp messages among the 100 rows getMessagesForRoom returns are found. A pending
        // message outside those rows is not returned.
        return messageDao.getMessagesForRoom(roomId, 100)
            .filter { it.id.startsWith("temp_") } // 임시 ID인 것만 필터링
            .map { it.toChatMessage() }
    }

    // === 캐시 상태 확인 ===
    suspend fun hasCachedMessages(roomId: String): Boolean {
        return messageDao.getMessageCount(roomId) > 0
    }

    suspend fun isCacheStale(cacheTime: Long, ttl: Long): Boolean {
        // The comparison is strict, so a cache exactly ttl old still counts as fresh. With
        // cacheTime 0 and ttl 1000, the result is false at 1000 ms and true at 1001 ms.
        return System.currentTimeMillis() - cacheTime > ttl
    }

    // === 사용자 프로필 캐싱 ===
    suspend fun getCachedUserProfile(uid: String): UserProfileData? {
        return userProfileDao.getUserProfile(uid)?.toDomain()
    }

    suspend fun cacheUserProfile(userProfile: UserProfileData) {
        userProfileDao.insertUserProfile(userProfile.toCached())
    }
}
