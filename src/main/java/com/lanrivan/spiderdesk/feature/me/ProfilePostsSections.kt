package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.feature.post.PostCard

/**
 * Posts / followers / following counts in one row.
 */
@Composable
fun MyPageStatsSection(
    followers: Int,
    following: Int,
    postCount: Int
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        MyPageCount(postCount, "Posts") { }
        MyPageCount(followers, "Followers") { }
        MyPageCount(following, "Following") { }
    }
}

/**
 * A user's posts as cards, one under another. It sits inside a LazyColumn item, so it is a plain
 * Column. The tag and country callbacks have no target on a card yet.
 */
@Composable
fun PostsGrid(
    posts: List<Post>,
    onPostClick: (String) -> Unit,
    onTagClick: (String) -> Unit = {},
    onCountryClick: (String) -> Unit = {},
    onCommentTagClick: (String) -> Unit = {}
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        posts.forEach { post ->
            PostCard(post = post, onClick = { onPostClick(post.id) })
        }
    }
}

/**
 * Another user's posts as a list of cards, shown in the profile's posts item.
 */
@Composable
fun PostListSection(
    posts: List<Post>,
    onPostClick: (String) -> Unit
) {
    PostsGrid(posts = posts, onPostClick = onPostClick)
}
