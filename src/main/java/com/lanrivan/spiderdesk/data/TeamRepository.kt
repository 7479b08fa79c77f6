package com.lanrivan.spiderdesk.data

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.data.model.DeviceGroup
import com.lanrivan.spiderdesk.data.model.TeamMember
import kotlinx.coroutines.tasks.await

/**
 * Team members and shared device groups. Members are teamMembers/{id} (ownerId, email, role,
 * status pending|active|declined, note); groups are locations/{id}, shared by e-mail through
 * sharedWith (accepted) and sharedPending (invited).
 */
class TeamRepository(
    private val auth: FirebaseAuth,
    private val firestore: FirebaseFirestore
) {
    private fun uid(): String = auth.currentUser?.uid ?: throw IllegalStateException("Not signed in")
    private fun email(): String = auth.currentUser?.email ?: throw IllegalStateException("No e-mail on this account")

    /** The plan of this user's subscription ("free" without one). */
    suspend fun getPlanId(): String =
        firestore.collection("subscriptions").document(uid()).get().await().getString("planId") ?: "free"

    private val members get() = firestore.collection("teamMembers")
    private val groups get() = firestore.collection("locations")

    /** The members this user invited. */
    suspend fun getTeamMembers(): Result<List<TeamMember>> = runCatching {
        members.whereEqualTo("ownerId", uid()).get().await().documents
            .mapNotNull { it.toObject(TeamMember::class.java)?.copy(id = it.id) }
    }

    /** Invitations sent to this user's e-mail that are still pending. */
    suspend fun getReceivedInvitations(): Result<List<TeamMember>> = runCatching {
        members.whereEqualTo("email", email()).whereEqualTo("status", "pending").get().await().documents
            .mapNotNull { it.toObject(TeamMember::class.java)?.copy(id = it.id) }
    }

    suspend fun getMyGroups(): Result<List<DeviceGroup>> = runCatching {
        groups.whereEqualTo("userId", uid()).get().await().documents
            .mapNotNull { it.toObject(DeviceGroup::class.java)?.copy(id = it.id) }
    }

    /** Groups other users share with this user's e-mail. */
    suspend fun getSharedGroups(): Result<List<DeviceGroup>> = runCatching {
        groups.whereArrayContains("sharedWith", email()).get().await().documents
            .mapNotNull { it.toObject(DeviceGroup::class.java)?.copy(id = it.id) }
    }

    suspend fun inviteMember(email: String, role: String, note: String?): Result<String> = runCatching {
        val now = Timestamp.now()
        val ref = members.document()
        ref.set(
            mapOf(
                "ownerId" to uid(),
                "email" to email.trim(),
                "role" to role,
                "status" to "pending",
                "note" to note,
                "createdAt" to now,
                "updatedAt" to now
            )
        ).await()
        ref.id
    }

    suspend fun respondToInvitation(id: String, status: String): Result<Unit> = runCatching {
        members.document(id).update(mapOf("status" to status, "updatedAt" to Timestamp.now())).await()
    }

    suspend fun removeMember(id: String): Result<Unit> = runCatching {
        members.document(id).delete().await()
    }

    /** The shared e-mails start as pending invitations (sharedPending). */
    suspend fun createGroup(name: String, description: String?, sharedWith: List<String>): Result<String> = runCatching {
        val now = Timestamp.now()
        val ref = groups.document()
        ref.set(
            mapOf(
                "name" to name,
                "description" to description,
                "userId" to uid(),
                "ownerEmail" to (auth.currentUser?.email ?: ""),
                "sharedWith" to emptyList<String>(),
                "sharedPending" to sharedWith,
                "createdAt" to now,
                "updatedAt" to now
            )
        ).await()
        ref.id
    }

    /** Accepted e-mails no longer listed are dropped; new ones are added as pending. */
    suspend fun updateGroup(id: String, name: String, description: String?, sharedWith: List<String>): Result<Unit> = runCatching {
        val ref = groups.document(id)
        val doc = ref.get().await()
        val accepted = (doc.get("sharedWith") as? List<*>)?.filterIsInstance<String>() ?: emptyList()
        ref.update(
            mapOf(
                "name" to name,
                "description" to description,
                "sharedWith" to accepted.filter { it in sharedWith },
                "sharedPending" to sharedWith.filter { it !in accepted },
                "updatedAt" to Timestamp.now()
            )
        ).await()
    }

    suspend fun deleteGroup(id: String): Result<Unit> = runCatching {
        groups.document(id).delete().await()
    }
}
