/*
 * Chooses what the posts area of the profile list shows. When there are no posts and loading has
 * finished, it shows an empty-posts message. Otherwise it shows the post list, with onPostClick
 * passed through unchanged.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.feature.post.Post

/**
 * 게시물 목록 아이템
 */
internal class OtherUserProfilePostsItem(
    private val userPostsState: MutableState<List<Post>>,
    private val isLoadingState: MutableState<Boolean>,
    private val onPostClick: (String) -> Unit
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // 게시물이 없고 로딩도 아닐 때만 빈 메시지 표시
        if (userPostsState.value.isEmpty() && !isLoadingState.value) {
            EmptyPostsMessage()
        } else {
            android.util.Log.d(
                "OtherUserProfileScreen",
                "🎯 PostListSection 호출 - userPosts.size=${userPostsState.value.size}"
            )
            // While loading is still in progress with no posts yet, this branch runs, so
            // PostListSection gets an empty list instead of the message being shown.
            PostListSection(
                posts = userPostsState.value,
                onPostClick = onPostClick
            )
        }
    }
}
