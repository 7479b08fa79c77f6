/*
 * Shows the signed-in user's followers, following and visitors as three pages of a horizontal
 * pager under a tab row, fetching only the list for the page currently shown. A LaunchedEffect
 * keyed on the current page, the user id and a retry counter calls the view model's
 * socialRepository and stores results in state local to this composable. The pager then renders a
 * spinner, an error with retry, an empty message or a user list from that state. Follow and
 * unfollow run in the screen's coroutine scope and, on success, patch the lists already held
 * instead of reloading them.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.data.model.SocialUserInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Entry composable for the social lists; initialPage picks the starting tab, and onUserClick
 * receives the tapped user's id.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SocialScreen(
    initialPage: Int = 0, // 초기 탭 (0: 팔로워, 1: 팔로잉, 2: 방문자)
    onBack: () -> Unit,
    onUserClick: (String) -> Unit = {} // 프로필 보기
) {
    // Only the view model's socialRepository is used here; all list state lives in this
    // composable's remember slots, so it is lost when the screen leaves composition.
    val viewModel: SocialViewModel = hiltViewModel()
    val coroutineScope = rememberCoroutineScope()
    // Read on every recomposition and not observed, so a change of signed-in user only reaches the
    // load effect's keys when something else recomposes the screen.
    val currentUser = FirebaseAuth.getInstance().currentUser

    // The order of these titles fixes the page indices used everywhere below: 0 followers, 1
    // following, 2 visitors, and pageCount is derived from the list's size.
    val tabs = listOf("Followers", "Following", "Visitors")
    val pagerState = rememberPagerState(
        initialPage = initialPage, // 요청된 탭으로 초기화
        pageCount = { tabs.size }
    )

    // 데이터 상태들
    var followers by remember { mutableStateOf<List<SocialUserInfo>>(emptyList()) }
    var following by remember { mutableStateOf<List<SocialUserInfo>>(emptyList()) }
    var visitors by remember { mutableStateOf<List<SocialUserInfo>>(emptyList()) }
    // Starts true so the very first frame shows the spinner before the effect has run.
    var isLoading by remember { mutableStateOf(true) }
    // A single flag for whichever page was last fetched; because the pager checks it before the
    // page index, an error shows on every page until the next load.
    var loadFailed by remember { mutableStateOf(false) }
    // Its value means nothing; it is only incremented by the retry button so the load effect
    // restarts with the same page and user.
    var reloadKey by remember { mutableStateOf(0) }

    // 데이터 로드
    LaunchedEffect(pagerState.currentPage, currentUser?.uid, reloadKey) {
        // With no signed-in user nothing is fetched, and the spinner stops.
        val userId = currentUser?.uid ?: run {
            // Without this reset the initial true value would keep the spinner up forever when
            // nobody is signed in.
            isLoading = false
            return@LaunchedEffect
        }
        // Changing page, user or reloadKey cancels the previous run and starts here again, so both
        // flags are reset for the new fetch.
        isLoading = true
        loadFailed = false

        try {
            // Example: swiping from Followers to Following moves currentPage from 0 to 1, the
            // running getFollowers call is cancelled and only getFollowing runs; the followers
            // list keeps its last value.
            when (pagerState.currentPage) {
                0 -> { // Followers
                    val result = viewModel.socialRepository.getFollowers(userId)
                    // A failed Result marks the load as failed and keeps the list already held.
                    followers = result.getOrElse { loadFailed = true; followers }
                }
                1 -> { // Following
                    // Same handling as the Followers branch, applied to the following list.
                    val result = viewModel.socialRepository.getFollowing(userId)
                    following = result.getOrElse { loadFailed = true; following }
                }
                2 -> { // Visitors
                    val result = viewModel.socialRepository.getVisitors(userId)
                    visitors = result.getOrElse { loadFailed = true; visitors }
                }
            }
        } catch (e: Exception) {
            // Every exception is logged, including the cancellation caused by a key change.
            android.util.Log.e("SocialScreen", "데이터 로드 실패", e)
            // Cancellation only means a newer run replaced this one, so it is not shown to the
            // user as a failed load.
            if (e !is CancellationException) loadFailed = true
        } finally {
            // Runs after success, failure and cancellation alike, which is what hides the spinner
            // in every case.
            isLoading = false
        }
    }

    /**
     * 사용자 팔로우 기능
     */
    fun followUser(userId: String) {
        // Launched in the composition's scope rather than the load effect, so switching pages does
        // not cancel a follow request already sent.
        coroutineScope.launch {
            try {
                val result = viewModel.socialRepository.followUser(userId)
                // A failed Result changes nothing on screen and is not reported; only a thrown
                // exception is logged.
                if (result.isSuccess) {
                    // UI 업데이트 - 해당 사용자를 팔로우 중으로 표시
                    followers = followers.map { user ->
                        if (user.userId == userId) {
                            // Only the followers list is patched; the Following tab shows the new
                            // user after its next load, which happens when that page becomes
                            // current.
                            user.copy(isFollowedByMe = true)
                        } else {
                            user
                        }
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("SocialScreen", "팔로우 실패", e)
            }
        }
    }

    /**
     * 사용자 언팔로우 기능
     */
    fun unfollowUser(userId: String) {
        coroutineScope.launch {
            try {
                // Called from both the Followers and Following pages, so the list changes below
                // depend on which page is showing.
                val result = viewModel.socialRepository.unfollowUser(userId)
                if (result.isSuccess) {
                    // Following 탭에서는 목록에서 제거
                    if (pagerState.currentPage == 1) {
                        // When unfollowing from the Followers page, the following list still holds
                        // the user until page 1 is reloaded, which switching to it does.
                        following = following.filter { it.userId != userId }
                    }
                    // Followers 목록의 isFollowing 상태를 false로 변경
                    followers = followers.map { user ->
                        if (user.userId == userId) {
                            // Users absent from followers are unaffected, so this is a no-op for
                            // someone you follow who does not follow you back.
                            user.copy(isFollowedByMe = false)
                        } else {
                            user
                        }
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("SocialScreen", "언팔로우 실패", e)
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {}, // Tab을 사용하므로 타이틀은 비움
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface
                )
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues)
        ) {
            // The selected tab tracks the pager's currentPage, so swiping and tapping keep tabs
            // and pages in step.
            TabRow(
                selectedTabIndex = pagerState.currentPage,
                containerColor = MaterialTheme.colorScheme.surface
            ) {
                tabs.forEachIndexed { index, title ->
                    val isSelected = pagerState.currentPage == index
                    val count = when (index) {
                        // Example: while page 1 is loading, tab 0 and tab 2 show no number and tab
                        // 1 shows the size of its previous list; once loading ends all three show
                        // sizes, so a list never fetched shows 0.
                        0 -> if (isLoading && pagerState.currentPage != 0) "" else "${followers.size}"
                        1 -> if (isLoading && pagerState.currentPage != 1) "" else "${following.size}"
                        2 -> if (isLoading && pagerState.currentPage != 2) "" else "${visitors.size}"
                        else -> ""
                    }

                    Tab(
                        selected = isSelected,
                        onClick = {
                            coroutineScope.launch {
                                // Tapping only scrolls the pager; the data load follows from the
                                // resulting change of currentPage.
                                pagerState.animateScrollToPage(index)
                            }
                        },
                        text = {
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = title,
                                    style = MaterialTheme.typography.titleSmall,
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                                )
                                // An empty count string from the loading case drops the number
                                // line entirely instead of showing a blank.
                                if (count.isNotEmpty()) {
                                    Text(
                                        text = count,
                                        style = MaterialTheme.typography.labelSmall,
                                        color = if (isSelected) MaterialTheme.colorScheme.primary
                                        else MaterialTheme.colorScheme.onSurfaceVariant
                                    )
                                }
                            }
                        }
                    )
                }
            }

            // 페이지 컨텐츠
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                when {
                    // Loading and failure are checked before the page index, so every page,
                    // including a neighbour visible mid-swipe, shows the same spinner or error.
                    isLoading -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator()
                        }
                    }
                    loadFailed -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(
                                    text = "데이터를 불러오지 못했습니다",
                                    style = MaterialTheme.typography.titleMedium,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                                // Bumping the key restarts the load effect for the page currently
                                // shown.
                                TextButton(onClick = { reloadKey++ }) {
                                    Text("다시 시도")
                                }
                            }
                        }
                    }
                    // Followers page: the action toggles follow state based on the held list.
                    page == 0 -> { // Followers 탭
                        if (followers.isEmpty()) {
                            EmptySocialState(
                                icon = Icons.Default.People,
                                title = "아직 팔로워가 없습니다",
                                subtitle = "꾸준히 덱을 공유하면 팔로워가 생겨요!"
                            )
                        } else {
                            SocialUserList(
                                users = followers,
                                onUserClick = onUserClick,
                                showFollow = true,
                                onAction = { userId ->
                                    // 이미 팔로우 중이면 팔로우 취소, 아니면 팔로우
                                    val user = followers.find { it.userId == userId }
                                    if (user?.isFollowedByMe == true) {
                                        unfollowUser(userId)
                                    } else {
                                        followUser(userId)
                                    }
                                }
                            )
                        }
                    }
                    // Following page: every action here is an unfollow, and on success the user is
                    // removed from this list.
                    page == 1 -> { // Following 탭
                        if (following.isEmpty()) {
                            EmptySocialState(
                                icon = Icons.Default.PersonAdd,
                                title = "아직 팔로우한 사용자가 없습니다",
                                subtitle = "Community 탭에서 흥미로운 사용자를 찾아보세요!"
                            )
                        } else {
                            SocialUserList(
                                users = following,
                                onUserClick = onUserClick,
                                showFollow = true, // Following 탭에서도 팔로우 버튼 표시
                                showRemove = true,
                                onAction = { userId ->
                                    // 언팔로우 구현
                                    unfollowUser(userId)
                                }
                            )
                        }
                    }
                    page == 2 -> { // Visitors 탭
                        if (visitors.isEmpty()) {
                            EmptySocialState(
                                icon = Icons.Default.Visibility,
                                title = "최근 방문자가 없습니다",
                                subtitle = "프로필을 활발히 관리하면 방문자가 생겨요!"
                            )
                        } else {
                            // No onAction is passed, so the items receive a null action.
                            SocialUserList(
                                users = visitors,
                                onUserClick = onUserClick,
                                showFollow = false, // Visitors 탭에서는 버튼 없음
                                showRemove = false
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * 사용자 목록 컴포넌트
 */
@Composable
private fun SocialUserList(
    users: List<SocialUserInfo>,
    onUserClick: (String) -> Unit,
    showRemove: Boolean = false,
    showFollow: Boolean = false,
    onAction: ((String) -> Unit)? = null
) {
    // Renders users in a padded, spaced lazy list and binds each item's callbacks to that user's
    // id.
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items(users) { user ->
            SocialUserListItem(
                user = user,
                onUserClick = { onUserClick(user.userId) },
                onAction = onAction?.let { { it(user.userId) } },
                showRemove = showRemove,
                showFollow = showFollow
            )
        }
    }
}

/**
 * 빈 상태 표시
 */
@Composable
private fun EmptySocialState(
    icon: ImageVector,
    title: String,
    subtitle: String
) {
    // Fills the whole page and centres a dimmed icon, title and subtitle; the icon has no content
    // description because the title carries the meaning.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The icon is drawn at 48dp with its colour at half opacity so it reads as decoration
            // behind the text.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
            )
            
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            
            // The subtitle uses the same colour at 0.7 opacity, keeping it lighter than the title
            // above it.
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
            )
        }
    }
}
