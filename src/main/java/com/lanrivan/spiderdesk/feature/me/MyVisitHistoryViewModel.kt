/*
 * Hilt-injected ViewModel that gives callers the repository's visit-history lookup and keeps no
 * state of its own.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.lifecycle.ViewModel
import com.lanrivan.spiderdesk.data.SocialRepository
import com.lanrivan.spiderdesk.data.model.SocialUserInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MyVisitHistoryViewModel
    @Inject
    constructor(
        private val socialRepository: SocialRepository,
    )
    : ViewModel() {

    // Forwards each call to the repository and must run in a coroutine. The caller must handle
    // failure, a null list and an empty list.
    suspend fun getMyVisitHistory(): Result<List<SocialUserInfo>?> {
        return socialRepository.getMyVisitHistory()
    }
}
