/*
 * Renders the profile block of the my-page list from state objects the caller owns: profile data,
 * wallet, visitor count, and flags for the image viewer and the copy message. When profile data is
 * present, it is shown with a logging edit callback. When it is null, a placeholder profile is
 * built from the uid and the signed-in user's display name. Both branches pass the same wallet,
 * navigation callbacks and a copy action that hands wallet, clipboard and copy-message state to
 * copyWalletAddress.
 */
package com.lanrivan.spiderdesk.feature.me

import android.util.Log
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import com.google.firebase.auth.FirebaseUser
import com.lanrivan.spiderdesk.data.CoinWallet
import com.lanrivan.spiderdesk.data.UserProfileData

// 프로필 섹션
internal class MyPageMainScreenItemContent1(
    val onOpenProfileEdit: () -> Unit,
    val onOpenFollowers: () -> Unit,
    val onOpenFollowing: () -> Unit,
    val onNavigateToSendCoins: () -> Unit,
    val onNavigateToTransactionHistory: () -> Unit,
    val onNavigateToMyPosts: () -> Unit,
    val onNavigateToVisitors: () -> Unit,
    val uid: String?,
    val currentUser: FirebaseUser?,
    val userDataState: MutableState<UserProfileData?>,
    val userWalletState: MutableState<CoinWallet>,
    val showProfileImageViewerState: MutableState<Boolean>,
    val clipboardManager: ClipboardManager,
    val showCopyMessageState: MutableState<Boolean>,
    val visitorCountState: MutableIntState
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // Reading the state value here makes the item recompose when the profile loads or changes,
        // switching between the two branches.
        val userData = userDataState.value
        if (userData != null) {
            Log.d("MyPageMainScreen", "Rendering ProfileSection with userData: nickname=" + userData.nickname + ", country=" + userData.country + ", postCount=" + userData.postCount)
            val coinWallet = userWalletState.value
            // Keyed on the callback, so the wrapper keeps its identity across recompositions and
            // is rebuilt only when a different callback is passed.
            val onEditClick = remember(onOpenProfileEdit) {
                {
                    Log.d("MyPageMainScreen", "Edit Profile clicked")
                    onOpenProfileEdit()
                }
            }
            // With no key, the lambda from the first composition is kept for the life of this
            // item.
            val onProfileImageClick = remember {
                { showProfileImageViewerState.value = true }
            }
            ProfileSection(
                userData,
                coinWallet,
                onEditClick,
                onOpenFollowers,
                onOpenFollowing,
                onProfileImageClick,
                { copyWalletAddress(userWalletState, clipboardManager, showCopyMessageState) },
                onNavigateToSendCoins,
                onNavigateToTransactionHistory,
                onNavigateToMyPosts,
                onNavigateToVisitors,
                visitorCountState.intValue
            )
        } else {
            Log.d("MyPageMainScreen", "userData is null, showing default profile")
            // Only the first 8 characters of the uid form the handle: a 28-character uid yields
            // "@" plus its first 8 characters, and a null uid gives "@unknown".
            val shortUid = uid?.take(8)
            val str = shortUid ?: "unknown"
            // 로그인 정보만으로 만든 기본 프로필
            val defaultUserData = UserProfileData(uid ?: "", currentUser?.displayName ?: "사용자", "@" + str)
            val coinWallet = userWalletState.value
            val onProfileImageClick = remember {
                { showProfileImageViewerState.value = true }
            }
            // Unlike the loaded branch, the edit callback here is passed without the logging
            // wrapper.
            ProfileSection(
                defaultUserData,
                coinWallet,
                onOpenProfileEdit,
                onOpenFollowers,
                onOpenFollowing,
                onProfileImageClick,
                { copyWalletAddress(userWalletState, clipboardManager, showCopyMessageState) },
                onNavigateToSendCoins,
                onNavigateToTransactionHistory,
                onNavigateToMyPosts,
                onNavigateToVisitors,
                visitorCountState.intValue
            )
        }
    }
}
