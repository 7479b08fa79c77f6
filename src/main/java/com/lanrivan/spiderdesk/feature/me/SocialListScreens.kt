package com.lanrivan.spiderdesk.feature.me

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.data.model.SocialUserInfo
import kotlinx.coroutines.launch

// One row of a social list: avatar, names, time label and a follow/unfollow button.
@Composable
fun SocialUserCard(
    user: SocialUserInfo,
    currentUserId: String,
    onUserClick: (String) -> Unit,
    onFollowClick: (String) -> Unit,
    onUnfollowClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    following: Boolean = user.isFollowingBack || user.isFollowedByMe,
    badge: (@Composable () -> Unit)? = null
) {
    Card(modifier = modifier.clickable { onUserClick(user.userId) }) {
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(
                model = user.profileImage,
                contentDescription = null,
                modifier = Modifier.size(48.dp).clip(CircleShape)
            )
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(user.nickname + " " + user.countryFlag, fontWeight = FontWeight.Bold)
                    if (badge != null) {
                        Spacer(Modifier.width(6.dp))
                        Box(
                            modifier = Modifier.background(
                                MaterialTheme.colorScheme.tertiaryContainer,
                                RoundedCornerShape(4.dp)
                            )
                        ) { badge() }
                    }
                }
                if (user.handle.isNotEmpty()) {
                    Text("@" + user.handle.removePrefix("@"), style = MaterialTheme.typography.bodySmall)
                }
                val label = if (user.visitCount > 1) "${user.relativeTime} · ${user.visitCount}" else user.relativeTime
                if (label.isNotEmpty()) {
                    Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // No button on the signed-in user's own row.
            if (user.userId != currentUserId) {
                if (following) {
                    OutlinedButton(onClick = { onUnfollowClick(user.userId) }) { Text("Following") }
                } else {
                    Button(onClick = { onFollowClick(user.userId) }) { Text("Follow") }
                }
            }
        }
    }
}

// Loading, empty or list body shared by the social list screens.
@Composable
private fun SocialListBody(
    paddingValues: PaddingValues,
    isLoading: Boolean,
    users: List<SocialUserInfo>,
    emptyText: String,
    row: @Composable (SocialUserInfo) -> Unit
) {
    when {
        isLoading -> Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        users.isEmpty() -> Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
            Text(emptyText, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(users, key = { it.userId }) { row(it) }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FollowingScreen(
    onBackClick: () -> Unit,
    onUserClick: (String) -> Unit = {}
) {
    val viewModel: FollowingViewModel = hiltViewModel()
    var following by remember { mutableStateOf<List<SocialUserInfo>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    val uid = FirebaseAuth.getInstance().currentUser?.uid

    LaunchedEffect(uid) {
        val userId = uid ?: run {
            isLoading = false
            return@LaunchedEffect
        }
        isLoading = true
        following = viewModel.getFollowing(userId).getOrNull() ?: emptyList()
        isLoading = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (isLoading) "Following" else "Following (${following.size})") },
                navigationIcon = { IconButton(onClick = onBackClick, content = ComposableSingletonsVisitorsScreen.lambda_1) }
            )
        }
    ) { paddingValues ->
        SocialListBody(paddingValues, isLoading, following, "Not following anyone yet") { user ->
            SocialUserCard(
                user = user,
                currentUserId = uid ?: "",
                onUserClick = onUserClick,
                onFollowClick = {},
                onUnfollowClick = { userId ->
                    scope.launch {
                        // A successful unfollow removes the row.
                        if (viewModel.unfollowUser(userId).isSuccess) {
                            following = following.filterNot { it.userId == userId }
                        } else {
                            Log.e("FollowingScreen", "Unfollow failed")
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                following = true
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VisitorsScreen(
    onBackClick: () -> Unit,
    onUserClick: (String) -> Unit = {},
    onVisitHistoryClick: () -> Unit = {}
) {
    val viewModel: VisitorsViewModel = hiltViewModel()
    var visitors by remember { mutableStateOf<List<SocialUserInfo>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    val uid = FirebaseAuth.getInstance().currentUser?.uid

    LaunchedEffect(uid) {
        val userId = uid ?: run {
            isLoading = false
            return@LaunchedEffect
        }
        isLoading = true
        // Each visitor row also carries whether I follow them, for the button and the mutual badge.
        visitors = viewModel.socialRepository.getVisitors(userId).getOrNull()
            ?.map { it.copy(isFollowedByMe = viewModel.socialRepository.isFollowing(it.userId)) }
            ?: emptyList()
        isLoading = false
    }

    fun setFollowing(userId: String, follow: Boolean) {
        scope.launch {
            val result = if (follow) viewModel.socialRepository.followUser(userId) else viewModel.socialRepository.unfollowUser(userId)
            if (result.isSuccess) {
                visitors = visitors.map { if (it.userId == userId) it.copy(isFollowedByMe = follow) else it }
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Visitors") },
                navigationIcon = { IconButton(onClick = onBackClick, content = ComposableSingletonsVisitorsScreen.lambda_1) },
                actions = { TextButton(onClick = onVisitHistoryClick, content = ComposableSingletonsVisitorsScreen.lambda_2) }
            )
        }
    ) { paddingValues ->
        SocialListBody(paddingValues, isLoading, visitors, "No visitors yet") { user ->
            SocialUserCard(
                user = user,
                currentUserId = uid ?: "",
                onUserClick = onUserClick,
                onFollowClick = { setFollowing(it, true) },
                onUnfollowClick = { setFollowing(it, false) },
                modifier = Modifier.fillMaxWidth(),
                following = user.isFollowedByMe,
                badge = if (user.isFollowedByMe && user.isFollowingBack) ComposableSingletonsVisitorsScreen.lambda_3 else null
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyVisitHistoryScreen(
    onBackClick: () -> Unit,
    onUserClick: (String) -> Unit = {}
) {
    val viewModel: MyVisitHistoryViewModel = hiltViewModel()
    var visited by remember { mutableStateOf<List<SocialUserInfo>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    val uid = FirebaseAuth.getInstance().currentUser?.uid

    LaunchedEffect(uid) {
        isLoading = true
        visited = viewModel.getMyVisitHistory().getOrNull() ?: emptyList()
        isLoading = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("내가 방문한 곳") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) { ComposableSingletonsMyVisitHistoryScreenKt.lambda_1(androidx.compose.runtime.currentComposer, 0) }
                }
            )
        }
    ) { paddingValues ->
        SocialListBody(paddingValues, isLoading, visited, "No visits yet") { user ->
            SocialUserCard(
                user = user,
                currentUserId = uid ?: "",
                onUserClick = onUserClick,
                onFollowClick = {},
                onUnfollowClick = {},
                modifier = Modifier.fillMaxWidth(),
                following = false
            )
        }
    }
}

// A row of SocialScreen's lists. The button shows only where the list passes an action; a
// matching currentUserId is how SocialUserCard hides it.
@Composable
fun SocialUserListItem(
    user: SocialUserInfo,
    onUserClick: () -> Unit,
    onAction: (() -> Unit)?,
    showRemove: Boolean,
    showFollow: Boolean
) {
    SocialUserCard(
        user = user,
        currentUserId = if (onAction != null && (showFollow || showRemove)) "" else user.userId,
        onUserClick = { onUserClick() },
        onFollowClick = { onAction?.invoke() },
        onUnfollowClick = { onAction?.invoke() },
        modifier = Modifier.fillMaxWidth(),
        following = showRemove || user.isFollowedByMe
    )
}

// A row of the pager's lists: visit info shows the visit label, follow info the follow button.
@Composable
fun SocialUserItem(
    user: SocialUserInfo,
    onClick: () -> Unit,
    showVisitInfo: Boolean,
    showFollowInfo: Boolean,
    onFollowClick: (() -> Unit)?
) {
    SocialUserCard(
        user = if (showVisitInfo) user else user.copy(visitedAt = null, visitCount = 0),
        currentUserId = if (showFollowInfo && onFollowClick != null) "" else user.userId,
        onUserClick = { onClick() },
        onFollowClick = { onFollowClick?.invoke() },
        onUnfollowClick = { onFollowClick?.invoke() },
        modifier = Modifier.fillMaxWidth()
    )
}
