/*
 * Blocks the viewed user from a coroutine. It reads the loaded profile from shared state and sends
 * its handle, nickname and image URL (an empty string when there is none) to the view model. On
 * success it notifies the caller, closes the block dialog and navigates back. If no profile is
 * loaded, nothing happens and the dialog stays open.
 */
package com.lanrivan.spiderdesk.feature.me

import android.util.Log
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.UserProfileData

/**
 * 사용자 차단 액션
 */
internal class BlockUserAction(
    private val userDataState: MutableState<UserProfileData?>,
    private val viewModel: OtherUserProfileViewModel,
    private val userId: String,
    private val onBlockUser: (String) -> Unit,
    private val onBack: () -> Unit,
    private val showBlockDialogState: MutableState<Boolean>
) {
    suspend fun run() {
        try {
            val userData = userDataState.value

            if (userData != null) {
                // 프로필 데이터로 차단 요청
                val result = viewModel.blockUser(
                    userId = userId,
                    handle = userData.handle,
                    nickname = userData.nickname,
                    profileImageUrl = userData.profileImage ?: "",
                    reason = "사용자 차단"
                )

                // The callback runs before the dialog closes, and onBack runs last, so the caller
                // records the block before the screen is left.
                if (result.isSuccess) {
                    Log.d("OtherUserProfile", "Successfully blocked user: $userId")
                    onBlockUser(userId)
                    showBlockDialogState.value = false
                    onBack()
                } else {
                    Log.e("OtherUserProfile", "Failed to block user: ${result.exceptionOrNull()}")
                    // 에러 처리
                    showBlockDialogState.value = false
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown by blockUser end up here, and the dialog is still closed.
            Log.e("OtherUserProfile", "Error blocking user", e)
            showBlockDialogState.value = false
        }
    }
}
