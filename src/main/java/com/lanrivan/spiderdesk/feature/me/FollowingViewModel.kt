/*
 * Passes following-list and unfollow requests straight to SocialRepository and returns its Result
 * values unchanged. Callers must call these from a coroutine and check each Result for success or
 * failure.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.lifecycle.ViewModel
import com.lanrivan.spiderdesk.data.SocialRepository
import com.lanrivan.spiderdesk.data.model.SocialUserInfo
import javax.inject.Inject

class FollowingViewModel @Inject constructor(
    private val socialRepository: SocialRepository
) : ViewModel() {

    suspend fun getFollowing(userId: String): Result<List<SocialUserInfo>> {
        return socialRepository.getFollowing(userId)
    }

    suspend fun unfollowUser(userId: String): Result<Unit> {
        return socialRepository.unfollowUser(userId)
    }
}
