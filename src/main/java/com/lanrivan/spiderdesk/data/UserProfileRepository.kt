/*
 * Reads and writes user profiles in the Firestore users collection, keeps follow links in the
 * follows collection, and keeps the signed-in user's profile in a local cache.
 * getCurrentUserProfile serves the cache first and refreshes it in the background; otherwise it
 * goes through fetchAndCacheUserProfile, which creates a default profile when the user document is
 * absent. Follow, unfollow and post-count changes adjust the stored counters inside transactions.
 * Every public method catches exceptions and returns them as a failure Result, and the writing
 * methods throw IllegalStateException into that catch when nobody is signed in.
 */
package com.lanrivan.spiderdesk.data

import android.net.Uri
import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.storage.FirebaseStorage
import com.lanrivan.spiderdesk.data.local.CacheRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

@Singleton
class UserProfileRepository @Inject constructor(
    private val auth: FirebaseAuth,
    private val firestore: FirebaseFirestore,
    private val storage: FirebaseStorage,
    private val cacheRepository: CacheRepository
) {

    /**
     * Returns success(null) when nobody is signed in. With a cached profile it answers at once
     * from the cache, so a caller may see data up to one refresh old, and the newer copy lands in
     * the cache for the next call.
     */
    suspend fun getCurrentUserProfile(): Result<UserProfileData?> {
        return try {
            val userId = auth.currentUser?.uid ?: return Result.success(null)

            Log.d("UserProfileRepository", "=== getCurrentUserProfile ====")

            // 1. 먼저 캐시에서 확인
            val cachedProfile = cacheRepository.getCachedUserProfile(userId)
            // On a cache hit a detached IO coroutine refetches the profile. It is not tied to the
            // caller's scope, and its failures are only logged.
            if (cachedProfile != null) {
                Log.d("UserProfileRepository", "✅ 캐시에서 프로필 로드됨: ${cachedProfile.nickname}")

                // 백그라운드에서 최신 데이터 동기화
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        fetchAndCacheUserProfile(userId)
                    } catch (e: Exception) {
                        Log.e("UserProfileRepository", "Background sync failed", e)
                    }
                }

                return Result.success(cachedProfile)
            }

            // 2. 캐시에 없으면 네트워크에서 로드
            Log.d("UserProfileRepository", "📂 캐시 없음 - 네트워크 로드 시작")
            // On a cache miss the caller waits for the network result, which the helper also
            // caches.
            fetchAndCacheUserProfile(userId)

        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // 네트워크에서 가져와서 캐시에 저장하는 헬퍼 메서드
    private suspend fun fetchAndCacheUserProfile(userId: String): Result<UserProfileData?> {
        Log.d("UserProfileRepository", "Loading document: users/${userId}")

        val document = firestore.collection("users")
            .document(userId)
            .get()
            .await()

        // A missing users document leads to creation of a default profile, which is returned
        // without being written to the cache.
        if (!document.exists()) {
            return createDefaultProfile(userId)
        }

        // Missing fields fall back: nickname to displayName and then "사용자", and handle to "@" plus
        // the first 8 uid characters (uid "abcdefghij" gives "@abcdefgh"). Counters are read as
        // Long, the type Firestore returns for integers.
        val profile = document.data?.let { data ->
            UserProfileData(
                uid = data["uid"] as? String ?: userId,
                nickname = data["nickname"] as? String ?: data["displayName"] as? String ?: "사용자",
                handle = data["handle"] as? String ?: "@${userId.take(8)}",
                email = data["email"] as? String ?: "",
                profileImage = data["profileImage"] as? String,
                bio = data["bio"] as? String,
                country = data["country"] as? String,
                followers = (data["followers"] as? Long)?.toInt() ?: 0,
                following = (data["following"] as? Long)?.toInt() ?: 0,
                postCount = 0,
                isVerified = data["isVerified"] as? Boolean ?: false,
                createdAt = data["createdAt"] as? Timestamp,
                updatedAt = data["updatedAt"] as? Timestamp
            )
        }

        // A null data map yields success(null), and nothing is cached.
        if (profile == null) return Result.success(null)

        // postCount is not taken from the stored field. It is the number of posts whose userId
        // matches, so three such posts give 3, and every matching post document is read to get it.
        val postsQuery = firestore.collection("posts")
            .whereEqualTo("userId", userId)
            .get()
            .await()

        val profileWithPostCount = profile.copy(postCount = postsQuery.documents.size)

        // 캐시에 저장
        cacheRepository.cacheUserProfile(profileWithPostCount)
        Log.d("UserProfileRepository", "💾 프로필 캐시 저장 완료")

        return Result.success(profileWithPostCount)
    }

    suspend fun updateUserProfile(profileData: UserProfileData): Result<Unit> {
        return try {
            val userId = auth.currentUser?.uid ?: throw IllegalStateException("User not logged in")

            // 1) 기존 핸들 가져오기
            val current = firestore.collection("users").document(userId).get().await()
            // Null when the document or field is absent, which sends any non-empty handle through
            // the uniqueness query.
            val existingLower = current.getString("handleLower")

            // 2) 핸들 유니크 검사
            if (profileData.handle.isNotEmpty() &&
                existingLower != profileData.handle.lowercase()) {
                val snap = firestore.collection("users")
                    .whereEqualTo("handleLower", profileData.handle.lowercase())
                    .get().await()
                // Any document already holding this lowercase handle rejects the update, and the
                // message comes back inside the failure Result.
                if (!snap.isEmpty) throw IllegalArgumentException("핸들러가 이미 사용중입니다")
            }

            // The uid is forced to the signed-in user and updatedAt is stamped now. The counts are
            // left out and the map is merged, so stored counts keep their current values.
            val data = profileData.copy(uid = userId, updatedAt = Timestamp.now()).toMap().toMutableMap()
            data.remove("followers")
            data.remove("following")
            data.remove("postCount")

            // 3) handleLower 유지
            if (existingLower != null && existingLower == profileData.handle.lowercase()) {
                data["handleLower"] = existingLower
            }

            // With merge, stored fields that are absent from the map stay untouched, such as the
            // removed counters. The cache write that follows uses the caller's object, so its
            // counters and updatedAt are the caller's values, not the stamped ones.
            firestore.collection("users").document(userId).set(data, SetOptions.merge()).await()
            cacheRepository.cacheUserProfile(profileData.copy(uid = userId)) // my page reads this cache first
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Uploads under users/<uid>/profile_images with a millisecond-timestamp name, so each upload
     * makes a new object and earlier images stay. Only the download URL is returned; the profile
     * document is not changed here.
     */
    suspend fun uploadProfileImage(imageUri: Uri): Result<String> {
        return try {
            val userId = auth.currentUser?.uid ?: throw IllegalStateException("User not logged in")

            val fileName = "profile_${System.currentTimeMillis()}.jpg"
            val imageRef = storage.reference.child("users/$userId/profile_images/$fileName")

            val uploadTask = imageRef.putFile(imageUri)
            val snapshot = uploadTask.await()
            // The download URL is requested from the uploaded object's reference once the upload
            // has finished.
            val downloadUrl = snapshot.storage.downloadUrl.await()

            Result.success(downloadUrl.toString())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Compares against the exact, case-sensitive handle field, whereas updateUserProfile checks
     * handleLower.
     */
    suspend fun checkHandleAvailability(handle: String): Result<Boolean> {
        return try {
            val userId = auth.currentUser?.uid
            val query = firestore.collection("users")
                .whereEqualTo("handle", handle)
                .get()
                .await()

            // A handle is free when no document has it, or when exactly one does and that is the
            // caller's own users document. When signed out, userId is null, so only an empty
            // result counts as available.
            val available = query.isEmpty || (query.documents.size == 1 && query.documents.first().id == userId)
            Result.success(available)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Each query returns at most limit documents, so the merged list can hold up to three times
     * limit before deduplication.
     */
    suspend fun searchUsers(query: String, limit: Long = 20): Result<List<UserProfileData>> {
        return try {
            Log.d("UserProfileRepository", "=== searchUsers START ===")
            Log.d("UserProfileRepository", "Query: '$query', limit: $limit")

            val results = mutableListOf<UserProfileData>()
            val currentUserId = auth.currentUser?.uid

            Log.d("UserProfileRepository", "Current user ID: $currentUserId")

            // 1) 핸들 검색
            if (query.startsWith("@")) {
                // An "@" prefix means a handle-only search; "@Kim" becomes the lowercase prefix
                // "kim".
                val handleQuery = query.substring(1).lowercase()
                Log.d("UserProfileRepository", "Searching handles with: '$handleQuery'")

                val handleQuerySnapshot = firestore.collection("users")
                    .whereGreaterThanOrEqualTo("handleLower", handleQuery)
                    .whereLessThan("handleLower", handleQuery + "\uf8ff")
                    .limit(limit)
                    .get()
                    .await()

                Log.d("UserProfileRepository", "Handle search returned ${handleQuerySnapshot.documents.size} documents")

                results.addAll(
                    handleQuerySnapshot.documents.mapNotNull { doc ->
                        doc.data?.toUserProfileData()
                    }
                )
            } else {
                // 2) 핸들 + 닉네임 + 이메일 검색
                val lowerQuery = query.lowercase()

                // Without "@", the same handle prefix search runs on the lowercased text, and then
                // nickname and email searches add to the results.
                Log.d("UserProfileRepository", "Searching handles with lowercase: '$lowerQuery'")

                // 핸들 검색
                val handleQuerySnapshot = firestore.collection("users")
                    .whereGreaterThanOrEqualTo("handleLower", lowerQuery)
                    .whereLessThan("handleLower", lowerQuery + "\uf8ff")
                    .limit(limit)
                    .get()
                    .await()

                Log.d("UserProfileRepository", "Handle search returned ${handleQuerySnapshot.documents.size} documents")
                results.addAll(handleQuerySnapshot.documents.mapNotNull { it.data?.toUserProfileData() })

                // 닉네임 검색
                Log.d("UserProfileRepository", "Searching nicknames with: '$query'")
                // Nickname matching is a case-sensitive prefix search on the raw query, so "kim"
                // does not find "Kim".
                val nicknameQuerySnapshot = firestore.collection("users")
                    .whereGreaterThanOrEqualTo("nickname", query)
                    .whereLessThan("nickname", query + "\uf8ff")
                    .limit(limit)
                    .get()
                    .await()

                Log.d("UserProfileRepository", "Nickname search returned ${nicknameQuerySnapshot.documents.size} documents")
                results.addAll(nicknameQuerySnapshot.documents.mapNotNull { it.data?.toUserProfileData() })

                // 이메일 검색
                if (query.contains("@")) {
                    Log.d("UserProfileRepository", "Searching by email: '$query'")
                    // Email needs an exact match. It runs only when the query contains "@"
                    // somewhere after the first character, since a leading "@" took the other
                    // branch.
                    val emailSnapshot = firestore.collection("users")
                        .whereEqualTo("email", query)
                        .limit(limit)
                        .get()
                        .await()

                    Log.d("UserProfileRepository", "Email search returned ${emailSnapshot.documents.size} documents")
                    results.addAll(emailSnapshot.documents.mapNotNull { it.data?.toUserProfileData() })
                }
            }

            // 중복 제거 및 현재 사용자 제외
            val uniqueResults = results.distinctBy { it.uid }.filter { it.uid != currentUserId }

            // uniqueResults keeps the first copy of each uid, so handle matches win over nickname
            // and email ones. Users without a stored uid field all map to "" and reduce to one
            // entry. The signed-in user is removed after deduplication.
            Log.d("UserProfileRepository", "Final results: ${uniqueResults.size} unique users")
            uniqueResults.forEach { user ->
                Log.d("UserProfileRepository", "User: ${user.nickname} (${user.handle})")
            }

            Result.success(uniqueResults)
        } catch (e: Exception) {
            Log.e("UserProfileRepository", "Search failed for query: $query", e)
            Result.failure(e)
        }
    }

    /**
     * The follow document id is follower_target, so each pair has at most one document. A repeated
     * follow returns success without changing the counts.
     */
    suspend fun followUser(targetUserId: String): Result<Unit> {
        return try {
            val currentUserId = auth.currentUser?.uid ?: throw IllegalStateException("User not logged in")

            val followData = FollowData(
                id = "${currentUserId}_${targetUserId}",
                followerId = currentUserId,
                followingId = targetUserId,
                createdAt = System.currentTimeMillis()
            )

            if (firestore.collection("follows").document(followData.id).get().await().exists()) {
                return Result.success(Unit)
            }
            // The link is written before the counts, and both counters then change in one
            // transaction.
            firestore.collection("follows").document(followData.id).set(followData).await()
            updateFollowCounts(currentUserId, targetUserId, true)

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Mirrors followUser: when no link document exists it returns success at once, so counts are
     * only decremented for an existing follow.
     */
    suspend fun unfollowUser(targetUserId: String): Result<Unit> {
        return try {
            val currentUserId = auth.currentUser?.uid ?: throw IllegalStateException("User not logged in")
            val followId = "${currentUserId}_${targetUserId}"

            if (!firestore.collection("follows").document(followId).get().await().exists()) {
                return Result.success(Unit)
            }
            firestore.collection("follows").document(followId).delete().await()
            updateFollowCounts(currentUserId, targetUserId, false)

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun isFollowing(targetUserId: String): Result<Boolean> {
        return try {
            // Being signed out counts as not following rather than as a failure.
            val currentUserId = auth.currentUser?.uid ?: return Result.success(false)
            val followId = "${currentUserId}_${targetUserId}"

            val document = firestore.collection("follows").document(followId).get().await()
            Result.success(document.exists())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Read-modify-write in a transaction, so concurrent changes are retried rather than
     * overwritten; decrementing from 0 stays at 0. update fails when the users document is
     * missing, and that comes back as a failure. fetchAndCacheUserProfile does not report this
     * stored field and counts posts instead.
     */
    suspend fun updatePostCount(increment: Boolean = true): Result<Unit> {
        return try {
            val userId = auth.currentUser?.uid ?: throw IllegalStateException("User not logged in")
            val userDocRef = firestore.collection("users").document(userId)

            firestore.runTransaction { transaction ->
                val snapshot = transaction.get(userDocRef)
                val currentCount = snapshot.getLong("postCount") ?: 0
                val newCount = if (increment) currentCount + 1 else maxOf(0, currentCount - 1)

                transaction.update(userDocRef, "postCount", newCount)
                // The transaction body must return a value, and null is returned because only the
                // write matters.
                null
            }.await()

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)

        }
    }

    /**
     * Only reached when the users document does not exist. Nickname, email and photo come from the
     * auth account when it has them. set without merge writes the whole map, and the counters stay
     * at their defaults of 0.
     */
    private suspend fun createDefaultProfile(userId: String): Result<UserProfileData?> {
        return try {
            val currentUser = auth.currentUser
            val defaultProfile = UserProfileData(
                uid = userId,
                nickname = currentUser?.displayName ?: "새 사용자",
                handle = generateUniqueHandle(userId),
                email = currentUser?.email ?: "",
                profileImage = currentUser?.photoUrl?.toString(),
                createdAt = Timestamp.now(),
                updatedAt = Timestamp.now()
            )

            val map = defaultProfile.toMap()
            firestore.collection("users").document(userId).set(map).await()

            Result.success(defaultProfile)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Tries the first 8 uid characters, then appends 2, 3 and so on until no users document has
     * that exact handle. For uid "abcdefghXY" the tries are "abcdefgh", "abcdefgh2", "abcdefgh3".
     * Each try costs one query, and unlike the fallback in fetchAndCacheUserProfile, no "@" is
     * added.
     */
    private suspend fun generateUniqueHandle(userId: String): String {
        val baseHandle = userId.take(8)
        var counter = 1
        var handle = baseHandle

        // 첫 시도는 접미사 없이, 이후 2, 3, ... 을 붙임
        while (true) {
            val query = firestore.collection("users")
                .whereEqualTo("handle", handle)
                .get()
                .await()

            if (query.isEmpty) break
            counter++
            handle = "$baseHandle$counter"
        }
        return handle
    }

    /**
     * Both users documents are read before either is written, as Firestore transactions require
     * reads first. Each counter moves by one and is floored at 0. An absent field counts as 0, but
     * a missing document makes update fail, and the exception reaches the caller's catch.
     */
    private suspend fun updateFollowCounts(currentUserId: String, targetUserId: String, isFollow: Boolean) {
        firestore.runTransaction { transaction ->
            val currentUserRef = firestore.collection("users").document(currentUserId)
            val targetUserRef = firestore.collection("users").document(targetUserId)
            val change = if (isFollow) 1 else -1

            val currentUserSnapshot = transaction.get(currentUserRef)
            val targetUserSnapshot = transaction.get(targetUserRef)

            val currentFollowing = currentUserSnapshot.getLong("following") ?: 0
            val targetFollowers = targetUserSnapshot.getLong("followers") ?: 0

            // following changes on the acting user, and followers changes on the target.
            transaction.update(currentUserRef, "following", maxOf(0, currentFollowing + change))
            transaction.update(targetUserRef, "followers", maxOf(0, targetFollowers + change))
            null
        }.await()
    }
}
