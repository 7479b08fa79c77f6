package com.lanrivan.spiderdesk.data

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.storage.FirebaseStorage
import com.lanrivan.spiderdesk.core.CdnManager
import com.lanrivan.spiderdesk.data.local.CacheRepository
import com.lanrivan.spiderdesk.feature.chat.Chat
import com.lanrivan.spiderdesk.feature.chat.ChatParticipant
import com.lanrivan.spiderdesk.feature.chat.ChatType
import com.lanrivan.spiderdesk.feature.chat.EditPermission
import com.lanrivan.spiderdesk.feature.chat.InvitePermission
import com.lanrivan.spiderdesk.feature.chat.LocationData
import com.lanrivan.spiderdesk.feature.chat.MediaUploadManager
import com.lanrivan.spiderdesk.feature.chat.MessageType
import com.lanrivan.spiderdesk.feature.chat.ParticipantRole
import com.lanrivan.spiderdesk.feature.upload.VideoUploadService
import com.lanrivan.spiderdesk.media.ImageMediaProcessor
import com.lanrivan.spiderdesk.media.LocationMediaProcessor
import com.lanrivan.spiderdesk.notification.PushFcmTokenManager
import com.lanrivan.spiderdesk.security.EncryptionManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import com.lanrivan.spiderdesk.feature.chat.ChatMessage as UiChatMessage

private const val TAG = "ChatRepository"

/**
 * 1:1 and group chats. Chat rooms live in Firestore `chats/{chatId}`, their messages in the Realtime
 * Database under `messages/{chatId}/{messageId}` (times in epoch milliseconds), and both are cached
 * in Room through [cacheRepository]. Text in a 1:1 chat is stored encrypted for both sides ("DUAL:").
 */
class ChatRepository(
    internal val auth: FirebaseAuth,
    internal val firestore: FirebaseFirestore,
    internal val storage: FirebaseStorage,
    private val userProfileRepository: UserProfileRepository,
    private val pushFcmTokenManager: PushFcmTokenManager,
    internal val cacheRepository: CacheRepository,
    internal val encryptionManager: EncryptionManager,
    private val blockRepository: BlockRepository,
    private val videoUploadService: VideoUploadService,
    internal val cdnManager: CdnManager,
    internal val imageMediaProcessor: ImageMediaProcessor,
    private val locationMediaProcessor: LocationMediaProcessor,
    internal val context: Context
) {
    internal val realtimeDatabase: FirebaseDatabase = FirebaseDatabase.getInstance(RTDB_URL)
    internal val firebaseFunctions: FirebaseFunctions = FirebaseFunctions.getInstance("asia-northeast3")

    /** Plain text of the messages this user sent, by message id: their stored text is encrypted. */
    internal val messageOriginalCache = ConcurrentHashMap<String, String>()

    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val messageCounter = AtomicLong()

    /** A new message id: the time in ms, then a counter, so ids sort in the order they were made. */
    private fun newMessageId(): String =
        "%013d%06d".format(System.currentTimeMillis(), messageCounter.incrementAndGet() % 1_000_000)

    private fun messagesRef(chatId: String) = realtimeDatabase.getReference().child("messages").child(chatId)

    private fun requireUid(): String = auth.currentUser?.uid ?: throw IllegalStateException("Not signed in")

    // ---------------------------------------------------------------- listening and loading

    fun listenToRecentMessages(chatId: String, onMessagesUpdate: (List<UiChatMessage>) -> Unit): ValueEventListener {
        val listener = RecentMessagesListener(Ref.IntRef(), Ref.ObjectRef(), chatId, this, onMessagesUpdate)
        return messagesRef(chatId).orderByChild("timestamp").limitToLast(RECENT_LIMIT).addValueEventListener(listener)
    }

    fun removeMessageListener(chatId: String, listener: ValueEventListener) {
        messagesRef(chatId).removeEventListener(listener)
    }

    /** The user's chat rooms, after bringing the cache up to date with the rooms changed since the last sync. */
    suspend fun loadChatRooms(): List<ChatRoom> {
        deltaSync(requireUid())
        return cacheRepository.getCachedChatRooms()
    }

    /** The newest [limit] messages of the room, oldest first. The room's message cache is synced first. */
    suspend fun loadMessages(chatId: String, limit: Int): Result<List<UiChatMessage>> = runCatching {
        syncMessagesDelta(chatId)
        readMessages(chatId).takeLast(limit)
    }

    /** Up to [limit] messages older than [beforeMessageId], oldest first. */
    suspend fun loadPreviousMessages(chatId: String, beforeMessageId: String, limit: Int): Result<List<UiChatMessage>> = runCatching {
        val all = readMessages(chatId)
        val index = all.indexOfFirst { it.id == beforeMessageId }
        if (index <= 0) emptyList() else all.subList(maxOf(0, index - limit), index)
    }

    private suspend fun readMessages(chatId: String): List<UiChatMessage> {
        val snapshot = messagesRef(chatId).orderByChild("timestamp").get().await()
        val uid = auth.currentUser?.uid ?: ""
        return snapshot.children.mapNotNull { child ->
            val map = child.value as? Map<*, *> ?: return@mapNotNull null
            parseMessage(child.key ?: "", map, chatId)
        }.map { decryptForDisplay(it, uid) }
    }

    private suspend fun decryptForDisplay(message: UiChatMessage, uid: String): UiChatMessage {
        if (!message.isEncrypted) return message
        val text = when {
            message.text.startsWith("DUAL:") ->
                encryptionManager.decryptDualEncryptedMessage(message.text, message.senderId, uid).getOrNull()
            else -> messageOriginalCache[message.id]
                ?: decryptEncryptedMessage(message, uid).getOrNull()?.text
        }
        return message.copy(text = text ?: "[복호화 실패]")
    }

    // ---------------------------------------------------------------- chat rooms

    suspend fun getChatDetails(chatId: String): Result<Chat?> = runCatching {
        val doc = firestore.collection("chats").document(chatId).get().await()
        if (!doc.exists()) return@runCatching null
        val participants = (doc.get("participants") as? List<*>)?.filterIsInstance<String>() ?: emptyList()
        val type = runCatching { ChatType.valueOf(doc.getString("type") ?: "") }
            .getOrDefault(if (participants.size > 2) ChatType.GROUP else ChatType.DIRECT)
        val uid = auth.currentUser?.uid
        val other = if (type == ChatType.DIRECT) participants.firstOrNull { it != uid } else null
        val otherDoc = other?.let { firestore.collection("users").document(it).get().await() }
        Chat(
            id = doc.id,
            type = type,
            participants = participants,
            title = doc.getString("title"),
            description = doc.getString("description"),
            profileImage = doc.getString("profileImage"),
            createdBy = doc.getString("createdBy") ?: "",
            createdAt = doc.getTimestamp("createdAt") ?: Timestamp.now(),
            updatedAt = doc.getTimestamp("updatedAt") ?: Timestamp.now(),
            admins = (doc.get("admins") as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
            invitePermission = runCatching { InvitePermission.valueOf(doc.getString("invitePermission") ?: "") }
                .getOrDefault(InvitePermission.ADMINS_ONLY),
            editPermission = runCatching { EditPermission.valueOf(doc.getString("editPermission") ?: "") }
                .getOrDefault(EditPermission.ADMINS_ONLY),
            isPublic = doc.getBoolean("isPublic") ?: false,
            otherParticipantName = otherDoc?.getString("nickname"),
            otherParticipantPhoto = otherDoc?.getString("profileImage")
        )
    }

    private fun roleOf(userId: String, createdBy: String?, admins: List<*>?): ParticipantRole = when {
        userId == createdBy -> ParticipantRole.OWNER
        admins?.contains(userId) == true -> ParticipantRole.ADMIN
        else -> ParticipantRole.MEMBER
    }

    suspend fun getCurrentUserRole(chatId: String): Result<ParticipantRole> = runCatching {
        val doc = firestore.collection("chats").document(chatId).get().await()
        roleOf(requireUid(), doc.getString("createdBy"), doc.get("admins") as? List<*>)
    }

    suspend fun getChatParticipants(chatId: String): Result<List<ChatParticipant>> = runCatching {
        val doc = firestore.collection("chats").document(chatId).get().await()
        val createdBy = doc.getString("createdBy")
        val admins = doc.get("admins") as? List<*>
        ((doc.get("participants") as? List<*>)?.filterIsInstance<String>() ?: emptyList()).map { userId ->
            val user = firestore.collection("users").document(userId).get().await()
            ChatParticipant(
                userId = userId,
                name = user.getString("nickname") ?: "",
                photoUrl = user.getString("profileImage"),
                role = roleOf(userId, createdBy, admins),
                handle = user.getString("handle") ?: "",
                country = user.getString("country")
            )
        }
    }

    private suspend fun updateList(chatId: String, field: String, change: (List<String>) -> List<String>) {
        val ref = firestore.collection("chats").document(chatId)
        firestore.runTransaction { tx ->
            val current = (tx.get(ref).get(field) as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            tx.update(ref, mapOf(field to change(current), "updatedAt" to Timestamp.now()))
        }.await()
    }

    suspend fun addParticipants(chatId: String, participantIds: List<String>): Result<Unit> = runCatching {
        updateList(chatId, "participants") { (it + participantIds).distinct() }
    }

    suspend fun removeParticipant(chatId: String, participantId: String): Result<Unit> = runCatching {
        updateList(chatId, "participants") { it - participantId }
        updateList(chatId, "admins") { it - participantId }
    }

    suspend fun toggleAdminRole(chatId: String, participantId: String, isAdmin: Boolean): Result<Unit> = runCatching {
        updateList(chatId, "admins") { if (isAdmin) (it - participantId) + participantId else it - participantId }
    }

    /** A null argument leaves that field as it is. */
    suspend fun updateGroupInfo(chatId: String, title: String? = null, description: String? = null): Result<Unit> = runCatching {
        val updates = mutableMapOf<String, Any?>("updatedAt" to Timestamp.now())
        title?.let { updates["title"] = it }
        description?.let { updates["description"] = it }
        firestore.collection("chats").document(chatId).update(updates).await()
    }

    suspend fun updateGroupPermissions(
        chatId: String,
        invitePermission: InvitePermission? = null,
        editPermission: EditPermission? = null
    ): Result<Unit> = runCatching {
        val updates = mutableMapOf<String, Any?>()
        invitePermission?.let { updates["invitePermission"] = it.name }
        editPermission?.let { updates["editPermission"] = it.name }
        if (updates.isNotEmpty()) firestore.collection("chats").document(chatId).update(updates).await()
    }

    suspend fun leaveChat(chatId: String): Result<Unit> = runCatching {
        val uid = requireUid()
        updateList(chatId, "participants") { it - uid }
        updateList(chatId, "admins") { it - uid }
        cacheRepository.clearMessagesForRoom(chatId)
    }

    suspend fun deleteChat(chatId: String): Result<Unit> = runCatching {
        messagesRef(chatId).removeValue().await()
        firestore.collection("chats").document(chatId).delete().await()
        cacheRepository.clearMessagesForRoom(chatId)
    }

    suspend fun clearChatHistory(chatId: String): Result<Unit> = runCatching {
        messagesRef(chatId).removeValue().await()
        firestore.collection("chats").document(chatId)
            .update(mapOf("lastMessage" to "", "updatedAt" to Timestamp.now())).await()
        cacheRepository.clearMessagesForRoom(chatId)
    }

    /** Pins or unpins the chat for this user; the result is whether it is pinned now. */
    suspend fun togglePinChat(chatId: String): Result<Boolean> = runCatching {
        val uid = requireUid()
        var pinned = false
        updateList(chatId, "pinnedBy") { if (uid in it) it - uid else (it + uid).also { pinned = true } }
        pinned
    }

    suspend fun createChatRoom(participantIds: List<String>, title: String?, isPrivate: Boolean): String {
        val uid = requireUid()
        val everyone = (listOf(uid) + participantIds).distinct()
        if (isPrivate && everyone.size == 2) {
            findDirectChat(uid, everyone[1])?.let { return it }
        }
        val ref = firestore.collection("chats").document()
        val now = Timestamp.now()
        ref.set(
            mapOf(
                "id" to ref.id,
                "type" to (if (isPrivate) ChatType.DIRECT else ChatType.GROUP).name,
                "participants" to everyone,
                "title" to title,
                "createdBy" to uid,
                "admins" to listOf(uid),
                "createdAt" to now,
                "updatedAt" to now,
                "lastMessage" to ""
            )
        ).await()
        return ref.id
    }

    private suspend fun findDirectChat(uid: String, otherUserId: String): String? =
        firestore.collection("chats").whereArrayContains("participants", uid).get().await().documents
            .firstOrNull { doc ->
                val p = (doc.get("participants") as? List<*>) ?: emptyList<Any>()
                doc.getString("type") == ChatType.DIRECT.name && p.size == 2 && otherUserId in p
            }?.id

    suspend fun getOrCreateDirectChat(otherUserId: String): Result<String> = runCatching {
        createChatRoom(listOf(otherUserId), null, true)
    }

    suspend fun createGroupChat(participantIds: List<String>, title: String): Result<String> = runCatching {
        createChatRoom(participantIds, title, false)
    }

    // ---------------------------------------------------------------- messages

    suspend fun markMessageAsRead(chatId: String, messageId: String) {
        messagesRef(chatId).child(messageId).child("readBy").child(requireUid())
            .setValue(System.currentTimeMillis()).await()
    }

    /** Marks the message deleted and drops its content; the node stays so the list keeps its place. */
    suspend fun deleteMessage(chatId: String, messageId: String) {
        messagesRef(chatId).child(messageId).updateChildren(
            mapOf(
                "isDeleted" to true,
                "text" to "",
                "mediaUrls" to null,
                "mediaThumbUrls" to null,
                "audioUrls" to null,
                "docUrls" to null,
                "docNames" to null,
                "lastUpdated" to System.currentTimeMillis()
            )
        ).await()
    }

    /** Sends a copy of the message (found in one of this user's chats) to each of [chatIds]. */
    suspend fun forwardMessage(messageId: String, chatIds: List<String>) {
        val uid = requireUid()
        val chats = firestore.collection("chats").whereArrayContains("participants", uid).get().await().documents
        var original: UiChatMessage? = null
        for (chat in chats) {
            val snapshot = messagesRef(chat.id).child(messageId).get().await()
            val map = snapshot.value as? Map<*, *> ?: continue
            original = decryptForDisplay(parseMessage(messageId, map, chat.id), uid)
            break
        }
        val message = original ?: throw IllegalArgumentException("Message not found: $messageId")
        chatIds.forEach { chatId ->
            writeMessage(
                chatId = chatId,
                text = message.text,
                type = message.type,
                mediaUrls = message.mediaUrls,
                mediaThumbUrls = message.mediaThumbUrls,
                audioUrls = message.audioUrls,
                docUrls = message.docUrls,
                docNames = message.docNames,
                replyTo = null,
                extra = mapOf(
                    "isForwarded" to true,
                    "originalSenderId" to message.senderId,
                    "originalSenderName" to message.senderName
                )
            )
        }
    }

    /** Makes sure this user's keys exist and the other participants' public keys are loaded. */
    suspend fun prepareEncryptionForChat(chatId: String): Result<Unit> = runCatching {
        val uid = requireUid()
        encryptionManager.initializeUserEncryption(uid).getOrThrow()
        val doc = firestore.collection("chats").document(chatId).get().await()
        ((doc.get("participants") as? List<*>)?.filterIsInstance<String>() ?: emptyList())
            .filter { it != uid }
            .forEach { encryptionManager.getUserPublicKey(it).getOrThrow() }
    }

    suspend fun decryptEncryptedMessage(message: UiChatMessage, currentUserId: String): Result<UiChatMessage?> =
        DecryptMessageResult(this, message, currentUserId).execute()

    /**
     * Sends text and media: the media are uploaded first, then the message is written.
     * The result is the id of the stored message.
     */
    suspend fun sendMessage(
        chatId: String,
        text: String,
        imageUris: List<Uri>,
        videoUris: List<Uri>,
        audioUris: List<Uri>,
        docUris: List<Uri>,
        docNames: List<String>,
        replyToMessage: UiChatMessage?,
        mediaUploadManager: MediaUploadManager?
    ): Result<String> = runCatching {
        val messageId = newMessageId()
        val (imageUrls, thumbUrls) = if (imageUris.isEmpty()) Pair(emptyList(), emptyList())
            else uploadImages(chatId, messageId, imageUris)
        val videoUrls = videoUris.map { videoUploadService.uploadVideo(it) }
        val audioUrls = uploadFiles(chatId, messageId, "audio", audioUris)
        val docUrls = uploadFiles(chatId, messageId, "doc", docUris)
        val type = typeOf(text, imageUrls + videoUrls, audioUrls, docUrls)
        writeMessage(
            chatId = chatId,
            messageId = messageId,
            text = text,
            type = type,
            mediaUrls = imageUrls + videoUrls,
            mediaThumbUrls = thumbUrls,
            audioUrls = audioUrls,
            docUrls = docUrls,
            docNames = docNames,
            replyTo = replyToMessage
        )
        mediaUploadManager?.completeUpload(messageId, imageUrls + videoUrls + audioUrls + docUrls)
        messageId
    }

    /** Sends a location message; [messageText] is the same as [text] under the name one caller uses. */
    suspend fun sendMessage(
        chatId: String,
        text: String = "",
        messageText: String = text,
        location: LocationData? = null,
        locationData: LocationData? = location,
        replyTo: UiChatMessage? = null,
        uploadManager: MediaUploadManager? = null
    ): Result<String> = runCatching {
        val place = locationData ?: throw IllegalArgumentException("No location")
        writeMessage(
            chatId = chatId,
            text = messageText.ifEmpty { place.placeName ?: place.address ?: "" },
            type = MessageType.LOCATION,
            mediaUrls = listOfNotNull(place.mapImageUrl),
            mediaThumbUrls = listOfNotNull(place.thumbnailUrl),
            replyTo = replyTo,
            extra = mapOf(
                "metadata" to mapOf(
                    "latitude" to place.latitude,
                    "longitude" to place.longitude,
                    "accuracy" to place.accuracy.toDouble(),
                    "address" to place.address,
                    "placeName" to place.placeName,
                    "locationTimestamp" to place.timestamp
                )
            )
        )
    }

    /**
     * Writes the message at once as temporary, with the local URIs, and uploads the media in the
     * background; the upload then fills in the URLs and clears the temporary flag.
     */
    suspend fun sendMessageWithInstantThumbnails(
        context: Context,
        chatId: String,
        text: String,
        imageUris: List<Uri>,
        videoUris: List<Uri>,
        audioUris: List<Uri>,
        fileUris: List<Uri>,
        replyingTo: UiChatMessage?,
        uploadManager: MediaUploadManager
    ): Result<String> = runCatching {
        val messageId = newMessageId()
        val local = (imageUris + videoUris + audioUris + fileUris).map { it.toString() }
        writeMessage(
            chatId = chatId,
            messageId = messageId,
            text = text,
            type = typeOf(text, imageUris + videoUris, audioUris, fileUris),
            replyTo = replyingTo,
            extra = mapOf("isTemporary" to true, "localMediaUris" to local)
        )
        backgroundScope.launch {
            uploadInstantThumbnailsWithTimeout(
                messageId, chatId, null, context, imageUris, videoUris, audioUris, fileUris, uploadManager
            )
        }
        messageId
    }

    /** Uploads the media of a temporary message and writes their URLs into it. */
    suspend fun uploadAndUpdateMessage(
        context: Context,
        chatId: String,
        messageId: String,
        images: List<Uri>,
        videos: List<Uri>,
        audios: List<Uri>,
        docs: List<Uri>,
        mediaUploadManager: MediaUploadManager
    ) {
        val (imageUrls, thumbUrls) = if (images.isEmpty()) Pair(emptyList(), emptyList())
            else uploadImages(chatId, messageId, images)
        val videoUrls = videos.map { videoUploadService.uploadVideo(it) }
        val audioUrls = uploadFiles(chatId, messageId, "audio", audios)
        val docUrls = uploadFiles(chatId, messageId, "doc", docs)
        messagesRef(chatId).child(messageId).updateChildren(
            mapOf(
                "mediaUrls" to imageUrls + videoUrls,
                "mediaThumbUrls" to thumbUrls,
                "audioUrls" to audioUrls,
                "docUrls" to docUrls,
                "docNames" to docs.map { it.lastPathSegment ?: "document" },
                "localMediaUris" to null,
                "isTemporary" to false,
                "lastUpdated" to System.currentTimeMillis()
            )
        ).await()
        mediaUploadManager.completeUpload(messageId, imageUrls + videoUrls + audioUrls + docUrls)
    }

    private suspend fun uploadFiles(chatId: String, messageId: String, kind: String, uris: List<Uri>): List<String> =
        uris.mapIndexed { index, uri ->
            val ref = storage.reference.child("chat_files").child(chatId)
                .child("chat_${chatId}_${messageId}_${kind}_$index${uri.lastPathSegment?.substringAfterLast('.', "")?.let { if (it.isEmpty()) "" else ".$it" } ?: ""}")
            ref.putFile(uri).await().storage.downloadUrl.await().toString()
        }

    private fun typeOf(text: String, media: List<Any>, audio: List<Any>, docs: List<Any>): MessageType {
        val kinds = listOf(media, audio, docs).count { it.isNotEmpty() }
        return when {
            kinds > 1 -> MessageType.MIXED
            media.isNotEmpty() -> MessageType.IMAGE
            audio.isNotEmpty() -> MessageType.AUDIO
            docs.isNotEmpty() -> MessageType.DOCUMENT
            else -> MessageType.TEXT
        }
    }

    /**
     * Stores one message under messages/{chatId}, updates the room's last message and sends the
     * push. In a 1:1 chat the text is stored encrypted for both participants when both have keys.
     */
    private suspend fun writeMessage(
        chatId: String,
        messageId: String = newMessageId(),
        text: String,
        type: MessageType,
        mediaUrls: List<String> = emptyList(),
        mediaThumbUrls: List<String> = emptyList(),
        audioUrls: List<String> = emptyList(),
        docUrls: List<String> = emptyList(),
        docNames: List<String> = emptyList(),
        replyTo: UiChatMessage?,
        extra: Map<String, Any?> = emptyMap()
    ): String {
        val user = auth.currentUser ?: throw IllegalStateException("Not signed in")
        val profile = userProfileRepository.getCurrentUserProfile().getOrNull()
        val senderName = profile?.nickname?.takeIf { it.isNotEmpty() } ?: user.displayName ?: ""
        val senderPhoto = profile?.profileImage ?: user.photoUrl?.toString()
        val chatDoc = firestore.collection("chats").document(chatId).get().await()
        val participants = (chatDoc.get("participants") as? List<*>)?.filterIsInstance<String>() ?: emptyList()

        var storedText = text
        var encrypted = false
        val other = participants.singleOrNull { it != user.uid }
        if (text.isNotEmpty() && participants.size == 2 && other != null) {
            encryptionManager.encryptForBothUsers(text, user.uid, other).onSuccess {
                storedText = it
                encrypted = true
                messageOriginalCache[messageId] = text
            }
        }

        val now = System.currentTimeMillis()
        val data = mutableMapOf<String, Any?>(
            "id" to messageId,
            "chatId" to chatId,
            "senderId" to user.uid,
            "senderName" to senderName,
            "senderPhoto" to senderPhoto,
            "text" to storedText,
            "type" to type.name,
            "timestamp" to now,
            "mediaUrls" to mediaUrls,
            "mediaThumbUrls" to mediaThumbUrls,
            "audioUrls" to audioUrls,
            "docUrls" to docUrls,
            "docNames" to docNames,
            "replyToMessageId" to replyTo?.id,
            "replyToText" to (if (encrypted || replyTo?.isEncrypted == true) null else replyTo?.text),
            "replyToSenderName" to replyTo?.senderName,
            "replyToMediaUrl" to replyTo?.mediaUrls?.firstOrNull(),
            "readBy" to mapOf(user.uid to now),
            "isDeleted" to false,
            "isTemporary" to false,
            "uploadFailed" to false,
            "isEncrypted" to encrypted,
            "lastUpdated" to now
        )
        data.putAll(extra)
        messagesRef(chatId).child(messageId).setValue(data).await()

        val preview = when (type) {
            MessageType.TEXT -> if (encrypted) "🔒 메시지" else text
            MessageType.LOCATION -> "📍 ${text}"
            else -> if (encrypted) "📎 ${type.name.lowercase()}" else text.ifEmpty { "📎 ${type.name.lowercase()}" }
        }
        // The message is stored: the room's preview and the push follow even if the sender leaves the room now.
        withContext(NonCancellable) {
            firestore.collection("chats").document(chatId)
                .update(mapOf("lastMessage" to preview, "updatedAt" to Timestamp(now / 1000, ((now % 1000) * 1_000_000).toInt())))
                .await()
            cacheRepository.updateLastMessage(chatId, preview, now)
            sendPushAsync(backgroundScope, chatId, user, senderName, text, type)
        }
        return messageId
    }

    /** Notifies the other participants: one of them by a direct-message push, several by a group push. */
    suspend fun sendPushNotificationForMessage(
        chatId: String,
        senderId: String,
        senderName: String,
        text: String,
        messageType: MessageType
    ) {
        try {
            val doc = firestore.collection("chats").document(chatId).get().await()
            val targets = ((doc.get("participants") as? List<*>)?.filterIsInstance<String>() ?: emptyList())
                .filter { it != senderId }
            val body = if (messageType == MessageType.TEXT) text else text.ifEmpty { messageType.name.lowercase() }
            val title = doc.getString("title")
            if (title == null && targets.size == 1) {
                pushFcmTokenManager.sendDirectMessagePush(targets[0], senderName, body, chatId)
            } else if (targets.isNotEmpty()) {
                pushFcmTokenManager.sendGroupMessagePush(targets, senderName, title ?: "", body, chatId)
            }
        } catch (e: Exception) {
            Log.w(TAG, "Push for message failed", e)
        }
    }

    /** One RTDB message node as the UI model. Times are epoch milliseconds. */
    @Suppress("UNCHECKED_CAST")
    internal fun parseMessage(key: String, data: Map<*, *>, chatId: String): UiChatMessage {
        fun ts(value: Any?): Timestamp? = (value as? Number)?.toLong()?.let { Timestamp(it / 1000, ((it % 1000) * 1_000_000).toInt()) }
        fun strings(value: Any?): List<String> = (value as? List<*>)?.filterIsInstance<String>() ?: emptyList()
        return UiChatMessage(
            id = data["id"] as? String ?: key,
            chatId = data["chatId"] as? String ?: chatId,
            senderId = data["senderId"] as? String ?: "",
            senderName = data["senderName"] as? String ?: "",
            senderPhoto = data["senderPhoto"] as? String,
            text = data["text"] as? String ?: "",
            type = runCatching { MessageType.valueOf((data["type"] as? String)?.uppercase() ?: "TEXT") }.getOrDefault(MessageType.TEXT),
            timestamp = ts(data["timestamp"]) ?: Timestamp.now(),
            mediaUrls = strings(data["mediaUrls"]),
            mediaThumbUrls = strings(data["mediaThumbUrls"]),
            videoDurations = (data["videoDurations"] as? List<*>)?.mapNotNull { (it as? Number)?.toLong() } ?: emptyList(),
            audioUrls = strings(data["audioUrls"]),
            docUrls = strings(data["docUrls"]),
            docNames = strings(data["docNames"]),
            localMediaUris = strings(data["localMediaUris"]),
            replyToMessageId = data["replyToMessageId"] as? String,
            replyToText = data["replyToText"] as? String,
            replyToSenderName = data["replyToSenderName"] as? String,
            replyToMediaUrl = data["replyToMediaUrl"] as? String,
            readBy = (data["readBy"] as? Map<String, Any?>)?.mapNotNull { (k, v) -> ts(v)?.let { k to it } }?.toMap() ?: emptyMap(),
            isDeleted = data["isDeleted"] as? Boolean ?: false,
            isTemporary = data["isTemporary"] as? Boolean ?: false,
            uploadFailed = data["uploadFailed"] as? Boolean ?: false,
            isForwarded = data["isForwarded"] as? Boolean ?: false,
            originalSenderId = data["originalSenderId"] as? String,
            originalSenderName = data["originalSenderName"] as? String,
            isEncrypted = data["isEncrypted"] as? Boolean ?: false,
            metadata = (data["metadata"] as? Map<String, Any>) ?: emptyMap()
        )
    }

    private companion object {
        const val RTDB_URL = "https://rtdb.example"
        const val RECENT_LIMIT = 50
    }
}

/** Hands a snapshot's messages to the UI: decrypts them, cleans up stale temporaries, caches them. */
internal suspend fun deliverMessages(
    repository: ChatRepository,
    messages: List<UiChatMessage>,
    onMessagesUpdate: (List<UiChatMessage>) -> Unit,
    chatId: String
) = onDataChangeMessages(repository, messages, { RecentMessagesUpdate(onMessagesUpdate, it).execute() }, chatId)

internal suspend fun removeStaleTemporaryMessages(
    staleTemporaryMessages: List<UiChatMessage>,
    repository: ChatRepository,
    chatId: String
) = TemporaryMessageCleanup(staleTemporaryMessages, repository, chatId).execute()

internal suspend fun persistMessages(processedMessages: List<UiChatMessage>, repository: ChatRepository) =
    ValidMessageCacher(processedMessages, repository).execute()
