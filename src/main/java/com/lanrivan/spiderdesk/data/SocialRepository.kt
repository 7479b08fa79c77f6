/*
 * Implements follow, unfollow and profile-visit features on Firestore for the signed-in user, plus
 * lists of followers, followings, visitors and visited profiles. Follow and visit documents use
 * the ID "actorUid_targetUid", so each ordered pair has at most one document. Writes run in
 * transactions that read that document before deciding what to write. The list methods query
 * follows or visits, then load each user's profile through getUserInfo, dropping entries whose
 * profile is missing or fails to load. After a write, updateCounts recomputes the three count
 * flows, but only for the signed-in user.
 */
package com.lanrivan.spiderdesk.data

import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.lanrivan.spiderdesk.data.model.FollowRelation
import com.lanrivan.spiderdesk.data.model.SocialUserInfo
import com.lanrivan.spiderdesk.data.model.VisitRecord
import com.lanrivan.spiderdesk.data.model.toLocalDateTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await

/**
 * Repository for follow/visit social features
 */
@Singleton
class SocialRepository @Inject constructor(
    private val firestore: FirebaseFirestore,
    private val auth: FirebaseAuth
) {
    /**
     * Top-level collections: follows and visits hold one document per pair, and users holds
     * profiles with followers and following counter fields.
     */
    private val followsCollection = firestore.collection("follows")
    private val visitsCollection = firestore.collection("visits")
    private val usersCollection = firestore.collection("users")

    // Stats flows
    private val _followerCount = MutableStateFlow(0)
    /**
     * The counts stay 0 until updateCounts first succeeds for the signed-in user.
     */
    private val _followingCount = MutableStateFlow(0)
    private val _visitorCount = MutableStateFlow(0)
    
    /**
     * Read-only views of the private MutableStateFlows; only updateCounts writes to them.
     */
    val followerCount: Flow<Int> = _followerCount.asStateFlow()
    val followingCount: Flow<Int> = _followingCount.asStateFlow()
    val visitorCount: Flow<Int> = _visitorCount.asStateFlow()

    // ========== FOLLOW OPERATIONS ==========

    /**
     * Follow a user
     */
    suspend fun followUser(targetUserId: String): Result<Unit> {
        return try {
            // The early return sits inside try, so a missing user becomes a failed Result instead
            // of an exception.
            val currentUser = auth.currentUser ?: return Result.failure(Exception("Not authenticated"))
            
            // Self-follow is rejected before any Firestore read.
            if (currentUser.uid == targetUserId) {
                return Result.failure(Exception("Cannot follow yourself"))
            }

            // One document per ordered follower/target pair, so the ID doubles as the lookup key
            // in isFollowing and unfollowUser. Following again leaves the existing document in place
            // rather than adding a second one.
            val followId = "${currentUser.uid}_$targetUserId"
            
            // Built outside the transaction, so a retried transaction reuses the same client-side
            // followedAt.
            val followRelation = FollowRelation(
                id = followId,
                followerId = currentUser.uid,
                followingId = targetUserId,
                followedAt = Timestamp.now(),
                isActive = true
            )

            // Create follow relation and bump both counts only when not already following
            firestore.runTransaction { transaction ->
                val followRef = followsCollection.document(followId)
                // Firestore transactions require all reads before writes, so the existence check
                // comes first.
                val existing = transaction.get(followRef)
                // Writes when the document is missing or isActive is not true. A second follow of
                // the same user changes nothing, so counters are not double-counted. The update
                // calls fail if either user document is missing, and that fails the whole
                // transaction.
                if (!(existing.exists() && existing.toObject(FollowRelation::class.java)?.isActive == true)) {
                    transaction.set(followRef, followRelation)
                    // Increment target's follower count
                    transaction.update(usersCollection.document(targetUserId), "followers", FieldValue.increment(1))
                    // Increment current user's following count
                    transaction.update(usersCollection.document(currentUser.uid), "following", FieldValue.increment(1))
                }
                // The lambda must return a value; Unit is discarded.
                Unit
            }.await()

            // Runs after await, so the recomputed counts include the committed write.
            updateCounts(currentUser.uid)
            Result.success(Unit)
        } catch (e: Exception) {
            // Transaction failures, including aborted retries, end up here.
            Result.failure(e)
        }
    }

    /**
     * Unfollow a user
     */
    suspend fun unfollowUser(targetUserId: String): Result<Unit> {
        return try {
            val currentUser = auth.currentUser ?: return Result.failure(Exception("Not authenticated"))
            
            // Same ID scheme as followUser, so it addresses the document that followUser wrote.
            val followId = "${currentUser.uid}_$targetUserId"
            
            // Delete follow relation and lower both counts only when currently following
            firestore.runTransaction { transaction ->
                val followRef = followsCollection.document(followId)
                // The read comes before writes, so concurrent unfollows cannot both decrement.
                val existing = transaction.get(followRef)
                // An inactive or missing document leaves counters untouched. An active one is
                // deleted outright, not marked inactive.
                if (existing.exists() && existing.toObject(FollowRelation::class.java)?.isActive == true) {
                    transaction.delete(followRef)
                    // Update target's follower count
                    transaction.update(usersCollection.document(targetUserId), "followers", FieldValue.increment(-1))
                    // Update current user's following count
                    transaction.update(usersCollection.document(currentUser.uid), "following", FieldValue.increment(-1))
                }
                Unit
            }.await()

            updateCounts(currentUser.uid)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Check if current user is following target user
     */
    suspend fun isFollowing(targetUserId: String): Boolean {
        return try {
            // A signed-out caller gets false. Read errors also give false, so false does not
            // distinguish "not following" from "lookup failed".
            val currentUser = auth.currentUser ?: return false
            val followId = "${currentUser.uid}_$targetUserId"
            val doc = followsCollection.document(followId).get().await()
            doc.exists() && (doc.toObject(FollowRelation::class.java)?.isActive == true)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Get followers list for a user
     */
    suspend fun getFollowers(userId: String): Result<List<SocialUserInfo>> {
        return try {
            // Two equality filters plus orderBy on another field, which Firestore serves only with
            // a matching composite index. A query error is returned as a failure.
            val followRelations = followsCollection
                .whereEqualTo("followingId", userId)
                .whereEqualTo("isActive", true)
                .orderBy("followedAt", Query.Direction.DESCENDING)
                .get()
                .await()
                .documents
                .mapNotNull { doc ->
                    doc.toObject(FollowRelation::class.java)
                }

            // Runs sequentially, with two reads per follower (profile and isFollowing).
            // isFollowingBack reflects the signed-in user, not userId, so it stays meaningful when
            // viewing someone else's followers.
            val userInfos = followRelations.mapNotNull { relation ->
                getUserInfo(relation.followerId)?.copy(
                    followedAt = relation.followedAt.toLocalDateTime(),
                    isFollowingBack = isFollowing(relation.followerId)
                )
            }

            Result.success(userInfos)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Get following list for a user
     */
    suspend fun getFollowing(userId: String): Result<List<SocialUserInfo>> {
        return try {
            val followRelations = followsCollection
                .whereEqualTo("followerId", userId)
                .whereEqualTo("isActive", true)
                .orderBy("followedAt", Query.Direction.DESCENDING)
                .get()
                .await()
                .documents
                .mapNotNull { doc ->
                    doc.toObject(FollowRelation::class.java)
                }

            // isFollowedByMe is set true for every entry without a lookup, whichever userId was
            // queried.
            val userInfos = followRelations.mapNotNull { relation ->
                getUserInfo(relation.followingId)?.copy(
                    followedAt = relation.followedAt.toLocalDateTime(),
                    isFollowedByMe = true
                )
            }

            Result.success(userInfos)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ========== VISIT OPERATIONS ==========

    /**
     * Record a visit to a profile
     */
    suspend fun recordVisit(visitedUserId: String): Result<Unit> {
        return try {
            // Signed-out callers get a failure, unlike self-visits below, which report success.
            val currentUser = auth.currentUser ?: return Result.failure(Exception("Not authenticated"))
            
            if (currentUser.uid == visitedUserId) {
                // Returns success with no reads or writes.
                return Result.success(Unit) // Don't record self-visits
            }

            // One document per visitor and visited pair, so repeat visits accumulate in visitCount
            // instead of adding documents.
            val visitId = "${currentUser.uid}_$visitedUserId"
            
            firestore.runTransaction { transaction ->
            // Check if visit exists
            val existingVisit = transaction.get(visitsCollection.document(visitId))
            
            // The read and the following write run in one transaction, so racing visits are
            // retried instead of both taking the create branch.
            if (existingVisit.exists()) {
                // Update existing visit
                transaction.update(
                    visitsCollection.document(visitId),
                    mapOf(
                        "visitedAt" to Timestamp.now(),
                        "visitCount" to FieldValue.increment(1)
                    )
                )
            } else {
                // Create new visit record
                val visitRecord = VisitRecord(
                    id = visitId,
                    visitorId = currentUser.uid,
                    visitedUserId = visitedUserId,
                    visitedAt = Timestamp.now(),
                    visitCount = 1
                )
                // A first visit creates count 1. For example, a third visit finds the document and
                // leaves visitCount at 3 with a fresh visitedAt.
                transaction.set(visitsCollection.document(visitId), visitRecord)
            }
            Unit
            }.await()

            updateCounts(visitedUserId)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Get visitors list for a user
     */
    suspend fun getVisitors(userId: String): Result<List<SocialUserInfo>> {
        return try {
            // At most 50 visitors, newest visitedAt first. Because each pair has one document,
            // each visitor appears once.
            val visits = visitsCollection
                .whereEqualTo("visitedUserId", userId)
                .orderBy("visitedAt", Query.Direction.DESCENDING)
                .limit(50)
                .get()
                .await()
                .documents
                .mapNotNull { doc ->
                    doc.toObject(VisitRecord::class.java)
                }

            // Visitors whose profile is missing are dropped, so the list can be shorter than 50.
            val userInfos = visits.mapNotNull { visit ->
                getUserInfo(visit.visitorId)?.copy(
                    visitedAt = visit.visitedAt.toLocalDateTime(),
                    visitCount = visit.visitCount
                )
            }

            Result.success(userInfos)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Get current user's visit history (profiles they've visited)
     */
    suspend fun getMyVisitHistory(): Result<List<SocialUserInfo>> {
        return try {
            // Same shape as getVisitors, but filtered on visitorId, listing profiles the signed-in
            // user has visited.
            val currentUser = auth.currentUser ?: return Result.failure(Exception("Not authenticated"))
            
            val visits = visitsCollection
                .whereEqualTo("visitorId", currentUser.uid)
                .orderBy("visitedAt", Query.Direction.DESCENDING)
                .limit(50)
                .get()
                .await()
                .documents
                .mapNotNull { doc ->
                    doc.toObject(VisitRecord::class.java)
                }

            // Order follows the query, newest visit first.
            val userInfos = visits.mapNotNull { visit ->
                getUserInfo(visit.visitedUserId)?.copy(
                    visitedAt = visit.visitedAt.toLocalDateTime(),
                    visitCount = visit.visitCount
                )
            }

            Result.success(userInfos)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ========== HELPER METHODS ==========

    /**
     * Get user info for display
     */
    private suspend fun getUserInfo(userId: String): SocialUserInfo? {
        return try {
            // One network read per call. The list methods call it once per entry.
            val doc = usersCollection.document(userId).get().await()
            // Missing profiles return null so callers' mapNotNull drops them.
            if (!doc.exists()) return null

            // Fallbacks: nickname, then name, then "User". profileImage falls back to
            // profilePhoto, else null. handle becomes an empty string when absent.
            SocialUserInfo(
                userId = userId,
                nickname = doc.getString("nickname") ?: doc.getString("name") ?: "User",
                handle = doc.getString("handle") ?: "",
                profileImage = doc.getString("profileImage") ?: doc.getString("profilePhoto"),
                country = doc.getString("country"),
                age = doc.getLong("age")?.toInt()
            )
        } catch (e: Exception) {
            // Errors are logged and turned into null, so one bad profile removes only its own
            // entry.
            Log.e("SocialRepository", "getUserInfo failed for $userId", e)
            null
        }
    }

    /**
     * Update follower/following/visitor counts
     */
    private suspend fun updateCounts(userId: String) {
        // Counts are derived from list sizes, not from the stored followers/following fields. Any
        // failed fetch keeps the old value.
        val currentUser = auth.currentUser ?: return
        // Only the signed-in user's flows are updated. Calls for any other id do nothing.
        if (userId == currentUser.uid) {
            try {
                // Follower count equals the size of the fetched list, so followers with missing
                // profiles are not counted.
                getFollowers(userId).getOrNull()?.let { _followerCount.value = it.size }
                // Counts only followings whose profile loads.
                getFollowing(userId).getOrNull()?.let { _followingCount.value = it.size }
                // Counts every visit document for this user without the 50 limit, which equals the
                // number of distinct visitors. An exception here leaves the two earlier
                // assignments in place.
                _visitorCount.value = visitsCollection
                    .whereEqualTo("visitedUserId", userId)
                    .get()
                    .await()
                    .size()
            } catch (e: Exception) {
                // Ignore
            }
        }
    }
}
