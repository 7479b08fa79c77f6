package com.lanrivan.spiderdesk.common

import com.lanrivan.spiderdesk.data.BlockRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 사용자 차단/신고 관리자
 */
@Singleton
class UserActionManager @Inject constructor(
    private val blockRepository: BlockRepository
) {
    /**
     * Passes the repository's Result through unchanged. Reason stays null unless the caller
     * supplies it.
     */
    suspend fun blockUser(
        userId: String,
        handle: String,
        nickname: String,
        profileImageUrl: String?,
        reason: String? = null
    ): Result<Unit> {
        return blockRepository.blockUser(userId, handle, nickname, profileImageUrl.orEmpty(), reason)
    }

    /** Block from a post's menu: the post the block came from is kept as the reason. */
    suspend fun block(userId: String, userHandle: String, userName: String, postId: String?): Result<Unit> =
        blockUser(userId, userHandle, userName, null, postId)

    suspend fun unblockUser(userId: String): Result<Unit> {
        return blockRepository.unblockUser(userId)
    }

    /**
     * This is not a suspend function, so it can be called from composition or other code outside a
     * coroutine.
     */
    fun isUserBlocked(userId: String): Boolean {
        return blockRepository.isUserBlocked(userId)
    }

    suspend fun reportUser(
        userId: String,
        reason: String,
        content: String? = null,
        evidence: String? = null
    ): Result<Unit> {
        // 신고 내용은 처리하지 않고 항상 성공을 반환
        return Result.success(Unit)
    }
}
