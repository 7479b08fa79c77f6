/*
 * Renders the viewed user's main profile section as a lazy-list item. It reads the profile,
 * interested countries, local time, timezone and follow status from MutableState holders shared
 * with the owning screen, so changes there trigger recomposition. A follow toggle launches on the
 * supplied scope and calls the view model's follow or unfollow method. It flips isFollowingState
 * only when the result succeeds. An avatar tap sets the flag that shows the full-screen image.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.UserProfileData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 메인 정보 아이템
 */
internal class OtherUserProfileMainItem(
    private val userDataState: MutableState<UserProfileData?>,
    private val onSendMessage: (String) -> Unit,
    private val userId: String,
    private val interestedCountriesState: MutableState<List<String>?>,
    private val userLocalTimeState: MutableState<String?>,
    private val userTimezoneState: MutableState<String?>,
    private val isFollowingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val viewModel: OtherUserProfileViewModel,
    private val showFullScreenImageState: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val userData = userDataState.value
        // Nothing is drawn until the profile has loaded.
        if (userData != null) {
            OtherUserProfileSection(
                userData = userData,
                interestedCountries = interestedCountriesState.value ?: emptyList(),
                localTime = userLocalTimeState.value,
                timezone = userTimezoneState.value,
                isFollowing = isFollowingState.value,
                onSendMessage = { onSendMessage(userId) },
                onFollowToggle = {
                    scope.launch {
                        try {
                            // The branch depends on the state read when the coroutine runs. For
                            // example, true calls unfollowUser and, on success, sets the state to
                            // false; a failed Result leaves the button as it was.
                            if (isFollowingState.value) {
                                val result = viewModel.unfollowUser(userId)
                                if (result.isSuccess) {
                                    isFollowingState.value = false
                                }
                            } else {
                                val result = viewModel.followUser(userId)
                                if (result.isSuccess) {
                                    isFollowingState.value = true
                                }
                            }
                        } catch (e: Exception) {
                            // Thrown errors are only logged, so the follow state keeps its
                            // previous value.
                            android.util.Log.e("OtherUserProfileScreen", "팔로우 토글 실패", e)
                        }
                    }
                },
                onAvatarClick = {
                    showFullScreenImageState.value = true
                }
            )
        }
    }
}
