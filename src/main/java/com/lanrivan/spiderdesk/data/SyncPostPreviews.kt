/*
 * Pulls public posts changed since the last recorded sync from Firestore, converts them to
 * PostEntity, merges them into the cache and stores a new sync time. Errors are logged rather than
 * thrown.
 */
package com.lanrivan.spiderdesk.data

import android.util.Log
import com.google.firebase.firestore.Query
import kotlinx.coroutines.tasks.await

private const val TAG = "PostRepository"

/**
 * 백그라운드 델타 동기화
 *
 * 마지막 동기화 시각을 기준으로 포스트를 가져와서 캐시에 병합.
 */
internal suspend fun PostRepository.syncPostPreviews() {
    try {
        val lastSyncTime = cacheRepository.getLastPostSyncTime()
        Log.d(TAG, "🔄 백그라운드 델타 동기화 시작 (since: $lastSyncTime)")

        // Sorting by updatedAt and starting after the stored time gives only newer posts; with no
        // stored time the cursor is 0, and each call reads at most 50.
        val snapshot = db.collection("posts")
            .whereEqualTo("isPublic", true)
            .orderBy("updatedAt", Query.Direction.ASCENDING)
            .startAfter(lastSyncTime ?: 0L)
            .limit(50)
            .get()
            .await()

        if (snapshot.documents.isEmpty()) {
            Log.d(TAG, "📭 델타 동기화: 새로운 포스트 없음")
            return
        }

        val newPosts = snapshot.documents.mapNotNull { doc ->
            try {
                // A bad document is dropped alone, so it cannot abort the batch.
                doc.toObject(PostEntity::class.java)
            } catch (e: Exception) {
                Log.w(TAG, "델타 포스트 변환 실패: ${doc.id}", e)
                null
            }
        }

        cacheRepository.mergePosts(newPosts)
        // Saved only after the merge, so a failed merge keeps the old cursor.
        cacheRepository.updatePostSyncTime(System.currentTimeMillis())

        Log.d(TAG, "✅ 델타 동기화 완료: ${newPosts.size}개 포스트 병합")

    } catch (e: Exception) {
        Log.e(TAG, "델타 동기화 실패", e)
        // 실패해도 캐시된 데이터는 그대로 유지됨
    }
}
