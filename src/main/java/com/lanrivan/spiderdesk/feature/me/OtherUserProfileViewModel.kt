/*
 * Wraps the social and block repositories for another user's profile screen, passing each call and
 * its result straight back without keeping any state of its own, so callers run the suspend
 * methods in a coroutine and read success or failure from the returned Result.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.lifecycle.ViewModel
import com.lanrivan.spiderdesk.data.BlockRepository
import com.lanrivan.spiderdesk.data.SocialRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * 다른 사용자의 프로필을 보기 위한 ViewModel입니다.
 *
 * 방문 기록/팔로우/차단을 각 Repository에 위임합니다.
 */
@HiltViewModel
class OtherUserProfileViewModel @Inject constructor(
    private val socialRepository: SocialRepository,
    private val blockRepository: BlockRepository
) : ViewModel() {

    /** 방문을 기록합니다. */
    suspend fun recordVisit(userId: String): Result<Unit> {
        return socialRepository.recordVisit(userId)
    }

    /** 대상 유저를 팔로우합니다. */
    suspend fun followUser(userId: String): Result<Unit> {
        return socialRepository.followUser(userId)
    }

    /** 대상 유저 팔로우를 취소합니다. */
    suspend fun unfollowUser(userId: String): Result<Unit> {
        return socialRepository.unfollowUser(userId)
    }

    /**
     * Unlike the follow calls, this returns a plain Boolean from the repository rather than a
     * Result.
     */
    suspend fun isFollowing(userId: String): Boolean {
        return socialRepository.isFollowing(userId)
    }

    /** 사용자를 차단합니다. */
    suspend fun blockUser(
        userId: String,
        handle: String,
        nickname: String,
        profileImageUrl: String,
        reason: String? = null
    ): Result<Unit> {
        // Forwards all profile fields unchanged, and reason stays null when the caller omits it.
        return blockRepository.blockUser(userId, handle, nickname, profileImageUrl, reason)
    }

    /** 사용자가 차단되었는지 확인합니다. */
    fun isUserBlocked(userId: String): Boolean {
        // Not a suspend function, so it can be called outside a coroutine.
        return blockRepository.isUserBlocked(userId)
    }
}
