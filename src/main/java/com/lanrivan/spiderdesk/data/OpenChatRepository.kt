package com.lanrivan.spiderdesk.data

import android.net.Uri
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import com.google.firebase.storage.FirebaseStorage
import com.lanrivan.spiderdesk.data.model.BlockedUser
import com.lanrivan.spiderdesk.data.model.MemberRole
import com.lanrivan.spiderdesk.data.model.OpenChat
import com.lanrivan.spiderdesk.data.model.OpenChatCategory
import com.lanrivan.spiderdesk.data.model.OpenChatMember
import com.lanrivan.spiderdesk.data.model.OpenChatProfile
import com.lanrivan.spiderdesk.feature.chat.openchat.OpenChatMessage
import com.lanrivan.spiderdesk.feature.me.settings.hashPin
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Public open chat rooms: rooms in open_chats/{id}, their members in open_chats/{id}/members/{uid}
 * and messages in open_chats/{id}/messages; categories in open_chat_categories; each user's open
 * chat profile in open_chat_profiles/{uid}. Failures are thrown to the caller.
 */
class OpenChatRepository(
    private val firestore: FirebaseFirestore,
    private val auth: FirebaseAuth
) {
    private val rooms get() = firestore.collection("open_chats")

    private fun uid(): String = auth.currentUser?.uid ?: throw IllegalStateException("Not signed in")

    private fun DocumentSnapshot.toOpenChat(): OpenChat? = toObject(OpenChat::class.java)?.copy(id = id)

    suspend fun getRecentOpenChats(limit: Int): List<OpenChat> =
        rooms.whereEqualTo("isActive", true)
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .limit(limit.toLong())
            .get().await().documents.mapNotNull { it.toOpenChat() }

    /** Official rooms first, then the rooms with most members. */
    suspend fun getFeaturedOpenChats(limit: Int): List<OpenChat> =
        rooms.whereEqualTo("isActive", true).get().await().documents.mapNotNull { it.toOpenChat() }
            .sortedWith(compareByDescending<OpenChat> { it.isOfficial }.thenByDescending { it.memberCount })
            .take(limit)

    suspend fun getOpenChatCategories(): List<OpenChatCategory> =
        firestore.collection("open_chat_categories").whereEqualTo("isActive", true).orderBy("order")
            .get().await().documents.mapNotNull { it.toObject(OpenChatCategory::class.java)?.copy(id = it.id) }

    suspend fun getOpenChatsByCategory(categoryId: String, limit: Int): List<OpenChat> =
        rooms.whereEqualTo("categoryId", categoryId).whereEqualTo("isActive", true)
            .limit(limit.toLong())
            .get().await().documents.mapNotNull { it.toOpenChat() }

    /** Rooms whose title, description or tags contain the query, ignoring case. */
    suspend fun searchOpenChats(query: String): List<OpenChat> {
        val q = query.trim().lowercase()
        if (q.isEmpty()) return emptyList()
        return rooms.whereEqualTo("isActive", true).get().await().documents.mapNotNull { it.toOpenChat() }
            .filter { chat ->
                chat.title.lowercase().contains(q) || chat.description.lowercase().contains(q) ||
                    chat.tags.any { it.lowercase().contains(q) }
            }
    }

    suspend fun getOpenChat(chatId: String): OpenChat? = rooms.document(chatId).get().await().toOpenChat()

    suspend fun isJoined(chatId: String): Boolean =
        rooms.document(chatId).collection("members").document(uid()).get().await().exists()

    /**
     * A password-protected room is joined only with its password; a wrong one is refused. A room
     * saved with a passwordSalt keeps a salted PBKDF2 hash, and one saved before keeps SHA-256.
     */
    suspend fun joinOpenChat(chatId: String, password: String? = null) {
        val doc = rooms.document(chatId).get().await()
        val chat = doc.toOpenChat() ?: throw IllegalArgumentException("No such open chat")
        val salt = doc.getString("passwordSalt")
        val hash = password?.let { if (salt != null) withContext(Dispatchers.Default) { hashPin(it, salt) } else sha256(it) }
        if (chat.isPasswordProtected && hash != chat.passwordHash) throw IllegalArgumentException("Wrong password")
        join(chatId, MemberRole.MEMBER)
    }

    private suspend fun join(chatId: String, role: MemberRole) {
        val uid = uid()
        val member = rooms.document(chatId).collection("members").document(uid)
        if (member.get().await().exists()) return
        member.set(mapOf("openChatId" to chatId, "userId" to uid, "role" to role.name, "joinedAt" to Timestamp.now(), "isMuted" to false)).await()
        rooms.document(chatId).update(mapOf("memberCount" to FieldValue.increment(1L))).await()
    }

    suspend fun leaveOpenChat(chatId: String) = kickMember(chatId, uid())

    /** Removes the member from the room (the settings screen's kick). */
    suspend fun kickMember(chatId: String, userId: String) {
        val member = rooms.document(chatId).collection("members").document(userId)
        if (!member.get().await().exists()) return
        member.delete().await()
        rooms.document(chatId).update(mapOf("memberCount" to FieldValue.increment(-1L))).await()
    }

    /** Makes the member an admin or a plain member again; the room's adminIds follow. */
    suspend fun setMemberRole(chatId: String, userId: String, role: MemberRole) {
        rooms.document(chatId).collection("members").document(userId).update(mapOf("role" to role.name)).await()
        val admins = getOpenChat(chatId)?.adminIds.orEmpty() - userId
        rooms.document(chatId).update(mapOf("adminIds" to if (role == MemberRole.ADMIN) admins + userId else admins)).await()
    }

    suspend fun updateRules(chatId: String, rules: List<String>) {
        rooms.document(chatId).update(mapOf("rules" to rules)).await()
    }

    /**
     * Creates the room with the current user as owner and first member; the result is its id. A
     * cover image is uploaded to open_chat_covers/{id} and stored as its download URL.
     */
    suspend fun createOpenChat(
        name: String,
        description: String,
        category: String,
        maxMembers: Int,
        password: String?,
        groupCode: String?,
        welcomeMessage: String? = null,
        coverImageUri: Uri? = null,
        tags: List<String> = emptyList()
    ): String {
        val uid = uid()
        val ref = rooms.document()
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        val passwordHash = password?.takeIf { it.isNotEmpty() }?.let { withContext(Dispatchers.Default) { hashPin(it, salt) } }
        val coverImage = coverImageUri?.let {
            val cover = FirebaseStorage.getInstance().reference.child("open_chat_covers").child(ref.id)
            cover.putFile(it).await().storage.downloadUrl.await().toString()
        }
        ref.set(
            mapOf(
                "id" to ref.id,
                "title" to name,
                "description" to description,
                "coverImage" to coverImage,
                "categoryId" to category,
                "tags" to tags,
                "maxMembers" to maxMembers,
                "isPasswordProtected" to !password.isNullOrEmpty(),
                "passwordHash" to passwordHash,
                "passwordSalt" to passwordHash?.let { salt },
                "groupCode" to groupCode,
                "welcomeMessage" to welcomeMessage,
                "isOfficial" to false,
                "isActive" to true,
                "memberCount" to 0,
                "ownerId" to uid,
                "adminIds" to emptyList<String>(),
                "createdAt" to Timestamp.now()
            )
        ).await()
        join(ref.id, MemberRole.OWNER)
        return ref.id
    }

    private fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    suspend fun getOpenChatMembers(chatId: String): List<OpenChatMember> =
        rooms.document(chatId).collection("members").get().await().documents.map { doc ->
            OpenChatMember(
                openChatId = chatId,
                userId = doc.getString("userId") ?: doc.id,
                role = runCatching { MemberRole.valueOf(doc.getString("role") ?: "") }.getOrDefault(MemberRole.MEMBER),
                joinedAt = doc.getTimestamp("joinedAt") ?: Timestamp.now(),
                isMuted = doc.getBoolean("isMuted") ?: false
            )
        }

    suspend fun getMyOpenChatProfile(): OpenChatProfile? {
        val doc = firestore.collection("open_chat_profiles").document(uid()).get().await()
        return doc.toObject(OpenChatProfile::class.java)?.copy(id = doc.id)
    }

    suspend fun getOpenChatProfile(userId: String): OpenChatProfile? =
        firestore.collection("open_chat_profiles").document(userId).get().await().let { it.toObject(OpenChatProfile::class.java)?.copy(id = it.id) }

    /** Saves nickname, bio and avatar; a picked image is uploaded and becomes the profile image. */
    suspend fun updateOpenChatProfile(nickname: String, bio: String, avatarIndex: Int, selectedImageUri: Uri?) {
        val uid = uid()
        val updates = mutableMapOf<String, Any?>(
            "id" to uid,
            "nickname" to nickname,
            "bio" to bio,
            "avatarId" to avatarIndex.toString(),
            "updatedAt" to Timestamp.now()
        )
        if (selectedImageUri != null) {
            val ref = FirebaseStorage.getInstance().reference.child("open_chat_profiles").child(uid)
                .child("profile_${System.currentTimeMillis()}.jpg")
            updates["profileImage"] = ref.putFile(selectedImageUri).await().storage.downloadUrl.await().toString()
        }
        val doc = firestore.collection("open_chat_profiles").document(uid)
        if (!doc.get().await().exists()) updates["createdAt"] = Timestamp.now()
        doc.set(updates, SetOptions.merge()).await()
    }

    /** The room's messages, oldest first, as they change. */
    fun getMessages(chatId: String): Flow<List<OpenChatMessage>> = callbackFlow {
        val registration = rooms.document(chatId).collection("messages").orderBy("timestamp")
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(error)
                    return@addSnapshotListener
                }
                trySend(snapshot?.documents?.mapNotNull { it.toObject(OpenChatMessage::class.java)?.copy(id = it.id) } ?: emptyList())
            }
        awaitClose { registration.remove() }
    }

    /** Sends as the user's open chat nickname (the account's display name when none is set). */
    suspend fun sendMessage(chatId: String, text: String) {
        if (text.isBlank()) return
        val uid = uid()
        val name = getMyOpenChatProfile()?.nickname?.takeIf { it.isNotEmpty() }
            ?: auth.currentUser?.displayName ?: ""
        val now = Timestamp.now()
        val ref = rooms.document(chatId).collection("messages").document()
        ref.set(mapOf("id" to ref.id, "chatId" to chatId, "senderId" to uid, "senderName" to name, "text" to text, "type" to "TEXT", "timestamp" to now)).await()
        rooms.document(chatId).update(mapOf("lastMessageAt" to now)).await()
    }

    /** Adds the user to this user's block list (users/{uid}/blockedUsers), in BlockRepository's shape. */
    suspend fun blockUser(userId: String) {
        val user = firestore.collection("users").document(userId).get().await()
        val entry = BlockedUser(
            userId = userId,
            handle = user.getString("handle") ?: "",
            nickname = user.getString("nickname") ?: "",
            profileImageUrl = user.getString("profileImage"),
            blockedAt = LocalDateTime.now(),
            reason = "openchat"
        )
        firestore.collection("users").document(uid()).collection("blockedUsers").document(userId).set(entry.toMap()).await()
    }

    suspend fun reportUser(targetUserId: String, reason: String, chatId: String) {
        firestore.collection("reports").add(
            mapOf(
                "reporterId" to uid(),
                "targetType" to "openchat_user",
                "targetId" to targetUserId,
                "chatId" to chatId,
                "reason" to reason,
                "status" to "PENDING",
                "createdAt" to Timestamp.now()
            )
        ).await()
    }

    /** Joins every active official room. */
    suspend fun joinOfficialRooms() {
        rooms.whereEqualTo("isOfficial", true).whereEqualTo("isActive", true).get().await().documents
            .forEach { join(it.id, MemberRole.MEMBER) }
    }
}
