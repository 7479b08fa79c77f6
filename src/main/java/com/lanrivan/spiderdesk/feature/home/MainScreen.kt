/*
 * Builds the app's tabbed main shell and its home feed. MainScreenWithPaging keeps the selected
 * tab, the search text and a header offset, and uses a Scaffold with a bottom bar to swap among
 * five tab screens. On tab 2 it also draws a search header over the feed, and the header slides up
 * as nested scrolling reports drags. MainScreen shows paged posts from MainViewModel in a
 * pull-to-refresh LazyColumn, hides posts that don't match the query, and marks the most-visible
 * post for autoplay. A "post_write_result" flag in the back stack entry's saved state makes the
 * shell call the view model's new-post handler, and MainScreen turns refreshTrigger emissions into
 * paging refreshes.
 */
package com.lanrivan.spiderdesk.feature.home

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.feature.chat.ChatListScreen
import com.lanrivan.spiderdesk.feature.dashboard.DashboardScreen
import com.lanrivan.spiderdesk.feature.liveview.LiveViewScreen
import com.lanrivan.spiderdesk.feature.me.MyPageMainScreen
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.rtc.SpiderWebRtcManager
import com.lanrivan.spiderdesk.ui.notifications.NotificationsViewModel
import com.lanrivan.spiderdesk.ui.widgets.AppTopBar
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.first
import org.webrtc.EglBase

/**
 * Renders the feed list for one query; it reads paging state and scroll layout, and all navigation
 * goes out through the callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(
    onNavigateToMe: () -> Unit,
    onWritePost: () -> Unit,
    onPostClick: (Post) -> Unit,
    onProfileClick: (String) -> Unit,
    query: TextFieldValue,
    onClearQuery: () -> Unit,
    topPadding: Dp, // 상단
    onNavigateToReport: ((String) -> Unit)? = null,
    onHidePost: ((String) -> Unit)? = null,
    ) {
    // hiltViewModel returns one instance per ViewModelStoreOwner, so under the same owner this is
    // the MainViewModel that MainScreenWithPaging also obtains.
    val feedVM: MainViewModel = hiltViewModel()
    // Collects pagingFlow into Compose state; itemCount, item access and loadState below all read
    // this one snapshot holder.
    val lazyPagingItems = feedVM.pagingFlow.collectAsLazyPagingItems()
    // A trigger replayed into a list built anew waits for the list's first pages: until then its refresh does nothing.
    LaunchedEffect(Unit) {
        // Keyed on Unit, the collection runs for as long as MainScreen stays in composition and
        // restarts when it comes back, for example after switching tabs.
        feedVM.refreshTrigger.collect {
            // snapshotFlow turns reads of the refresh state into a flow, and first suspends until
            // it is NotLoading or Error, so a trigger that arrives during the first load waits for
            // it and then reloads once.
            snapshotFlow { lazyPagingItems.loadState.refresh }.first { it !is LoadState.Loading }
            lazyPagingItems.refresh()
        }
    }
    // Shared by the LazyColumn and the autoplay calculation below, which reads its scroll flag and
    // layout info.
    val listState = rememberLazyListState()
    val focusManager = LocalFocusManager.current

    // PullToRefreshBox 상태
    var isPullRefreshing by remember { mutableStateOf(false) }
    // Keyed on the refresh state, so it reruns on every change; the spinner is cleared when a load
    // ends, whether in NotLoading or in Error.
    LaunchedEffect(lazyPagingItems.loadState.refresh) {
        if (lazyPagingItems.loadState.refresh !is LoadState.Loading) {
            isPullRefreshing = false
        }
    }

    // derivedStateOf re-reads scroll and layout state but only notifies readers when the chosen
    // index itself changes, so items recompose only when autoplay moves.
    val autoPlayIndex by remember {
        derivedStateOf {
            // -1 matches no index, so no post autoplays while the list is moving.
            if (listState.isScrollInProgress) return@derivedStateOf -1

            // The visible span is taken as 0 up to viewportEndOffset; parts of an item outside it
            // don't count.
            val viewStart = 0
            val viewEnd = listState.layoutInfo.viewportEndOffset

            var maxVisibleRatio = 0f
            var bestIndex = -1

            for (item in listState.layoutInfo.visibleItemsInfo) {
                // Clipping both ends to the span: an item at offset -100 with size 400 and viewEnd
                // 1500 gives itemStart 0, itemEnd 300 and visibleHeight 300.
                val itemStart = item.offset.coerceAtLeast(viewStart)
                val itemEnd = (item.offset + item.size).coerceAtMost(viewEnd)
                val visibleHeight = (itemEnd - itemStart).coerceAtLeast(0)

                // Continuing that example, ratio = 300 / 400 = 0.75; a zero-size item yields NaN,
                // which fails the > test and is never chosen.
                val ratio = visibleHeight.toFloat() / item.size
                // Strict > keeps the earlier visible item when two ratios tie.
                if (ratio > maxVisibleRatio) {
                    maxVisibleRatio = ratio
                    bestIndex = item.index
                }
            }

            // With a best ratio of 0.75 its index is returned; a best of 0.5 returns -1, so
            // nothing plays unless some post is at least 60% visible.
            if (maxVisibleRatio >= 0.60f) bestIndex else -1
        }
    }

    // A remembered source with indication = null lets the whole area take taps without showing a
    // ripple.
    val interaction = remember {MutableInteractionSource()}

    PullToRefreshBox(
        isRefreshing = isPullRefreshing,
        onRefresh = {
            if (lazyPagingItems.loadState.refresh !is LoadState.Loading) {
                // Set only when no refresh is already loading, which prevents a second concurrent
                // refresh; the effect keyed on the refresh state clears it again.
                isPullRefreshing = true
                // Starts a new paging load from scratch; the loadState changes that follow drive
                // the spinner and the error and end items.
                lazyPagingItems.refresh()
            }
        },
        modifier = Modifier
            .fillMaxSize()
            .clickable(interactionSource = interaction, indication = null) {
                // Tapping outside an input drops keyboard focus, and a non-empty query is also
                // cleared through the caller's callback.
                focusManager.clearFocus()
                // Guarded by isNotEmpty so the callback isn't called when there is nothing to
                // clear.
                if (query.text.isNotEmpty()) onClearQuery()
            }
    ) {
        // 실제 콘텐츠
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(top = topPadding, bottom = 80.dp)
        ){
            // 게시물 아이템들
            items(
                count = lazyPagingItems.itemCount,
                key = { idx ->
                    lazyPagingItems.peek(idx)?.id ?: "placeholder-$idx"
                }
            ) { idx ->
                val post = lazyPagingItems[idx]
                // An empty query matches every post because contains("") is true; a null slot or a
                // non-matching post emits no content, so it takes no height but keeps its key.
                if (post != null && post.content.contains(query.text, ignoreCase = true)) {
                    PostItem(
                        post = post,
                        autoPlay = (autoPlayIndex == idx),
                        onPostClick = onPostClick,
                        onProfileClick = onProfileClick,
                        onReport = onNavigateToReport,
                        onHide = onHidePost
                    )
                }
            }

            // 초기 로딩 에러
            when (val refresh = lazyPagingItems.loadState.refresh) {
                is LoadState.Error -> item { ErrorItem(refresh, lazyPagingItems) }
                else -> Unit
            }

            // 하단 append 로딩/에러/끝 표시
            when (val append = lazyPagingItems.loadState.append) {
                is LoadState.Loading -> item { LoadingItem() }
                is LoadState.Error -> item { AppendErrorItem(lazyPagingItems) }
                is LoadState.NotLoading -> {
                    // The end marker needs both the end-of-pagination flag and at least one item,
                    // so an empty feed shows no end marker.
                    if (lazyPagingItems.loadState.append.endOfPaginationReached &&
                        lazyPagingItems.itemCount > 0
                    ) {
                        // Added after the posts and before nothing else, so it is always the last
                        // row.
                        item { EndOfListItem() }
                    }
                }
            }
        }
    }
}

/**
 * The app's main shell: it owns tab selection, search and filter state and the collapsing-header
 * offset, and it routes tab actions either to in-place tab switches or to NavController routes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreenWithPaging(
    onNavigateToMe: () -> Unit,
    onWritePost: () -> Unit,
    onPostClick: (Post) -> Unit = {},
    onProfileClick: (String) -> Unit = {},
    onOpenNotifications: () -> Unit,
    onOpenNotificationConsole: () -> Unit,
    onOpenStore: () -> Unit,
    navController: NavHostController,
    initialTab: Int = 0,
    // Live View를 위한 WebRTC 매니저들
    webRtcManager: SpiderWebRtcManager? = null,
    eglBase: EglBase? = null,
) {
    // Resolves the same way as in MainScreen; here it is only used to report a newly written post.
    val feedVM: MainViewModel = hiltViewModel()
    // Built with a factory that takes the Application, taken from the current context's
    // applicationContext.
    val notificationsVM: NotificationsViewModel = androidx.lifecycle.viewmodel.compose.viewModel(factory = NotificationsViewModel.factory(androidx.compose.ui.platform.LocalContext.current.applicationContext as android.app.Application))
    // Shows 0 until the unread flow emits its first value.
    val unread by notificationsVM.unread.collectAsState(initial = 0)
    
    // 관리자 권한 확인 (간단한 체크)
    val auth = FirebaseAuth.getInstance()
    // Read once per composition from FirebaseAuth; a sign-in change only takes effect on the next
    // recomposition.
    val currentUser = auth.currentUser
    // Recomputed only when the user object changes; a null user or null email gives false,
    // otherwise the email is compared with two fixed values.
    val isAdmin = remember(currentUser) {
        currentUser?.email?.let { email ->
            email == "owner@company.example" || email == "admin@company.example"
        } ?: false
    }
    
    // 게시글 작성 완료 후 목록 새로고침
    LaunchedEffect(navController.currentBackStackEntry) {
        // Reruns whenever the current back stack entry changes; with no entry or no saved state
        // handle the effect ends without observing anything.
        val liveData = navController.currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("post_write_result")
            ?: return@LaunchedEffect
        // Only an explicit true reacts, so null or false values are ignored.
        val observer = androidx.lifecycle.Observer<Boolean> { result ->
                if (result == true) {
                    // The stored flag is removed right after this call, so one written post is
                    // handled once.
                    feedVM.onNewPostCreated()
                    // 결과 초기화
                    navController.currentBackStackEntry?.savedStateHandle?.remove<Boolean>("post_write_result")
                }
            }
        // The observer is tied to the NavController's context as lifecycle owner, so that context
        // must be a LifecycleOwner or the cast throws.
        liveData.observe(
                navController.context as androidx.lifecycle.LifecycleOwner,
                observer
            )
        // Suspends until the effect is cancelled by a key change or by leaving composition, and
        // the finally block then removes the observer, so observers don't pile up across entries.
        try {
            awaitCancellation()
        } finally {
            liveData.removeObserver(observer)
        }
    }
    // rememberSaveable keeps the tab and the category across configuration changes, while the
    // search, dialog and filter states below use plain remember and reset then.
    var selectedIndex by rememberSaveable { mutableIntStateOf(initialTab) } // 기본값: Dashboard
    var selectedCategory by rememberSaveable { mutableStateOf("Latest") }
    var searchQuery by remember { mutableStateOf("") }
    var searchActive by remember { mutableStateOf(false) }
    var showFilterDialog by remember { mutableStateOf(false) }
    var currentFilterSettings by remember { mutableStateOf(FilterSettings()) }

    // MainScreen 전용 커스텀 TopAppBar 애니메이션 상태
    val density = LocalDensity.current
    // Used both as the collapse distance and as the feed's base top padding.
    val compactHeaderHeight = 120.dp // TopBar 대략적인 크기
    var headerOffsetY by remember { mutableFloatStateOf(0f) }
    
    // Nested scroll connection that collapses the header
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Watches drag deltas before the list consumes them: at density 3, 120.dp is 360px, so
             * a -50px scroll moves the offset from 0 to -50, and it stays between -360 and 0.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val delta = available.y
                val compactTopOffsetPx = with(density) { compactHeaderHeight.toPx() }
                headerOffsetY = (headerOffsetY + delta).coerceIn(-compactTopOffsetPx, 0f)
                // Returning Zero consumes nothing, so the list still scrolls by the full delta
                // while the header moves.
                return Offset.Zero
            }
        }
    }
    
    // Header offset 애니메이션 (MainScreen 전용)
    val animatedTopPadding by animateDpAsState(
        targetValue = compactHeaderHeight + with(density) { headerOffsetY.toDp() },
        label = "topPadding"
    )

    // 현재 선택된 탭에 따른 메인 카테고리 결정
    val currentMainCategory = when(selectedIndex) {
        // Only passed to SearchTopBar as mainCategory; any index outside 0–4 maps to "Dashboard".
        0 -> "Dashboard"
        1 -> "Live View"
        2 -> "MainScreen"
        3 -> "Chat"
        4 -> "Settings"
        else -> "Dashboard"
    }

    // nestedScroll is set on the Scaffold, so scrolling in any tab's content updates the header
    // offset, though the header is drawn only on tab 2.
    Scaffold(
        modifier = Modifier.nestedScroll(nestedScrollConnection),
        bottomBar = {
            // HelloTalk 스타일의 하단 네비게이션 바
            HelloTalkStyleBottomNav(
                selectedIndex = selectedIndex,
                onSelect = { selectedIndex = it }
            )
        },
        floatingActionButton = {
            if (selectedIndex == 2) { // Home 탭에서만 글쓰기 버튼 표시
                // Shown only while tab 2 is selected and goes straight to the write-post callback.
                FloatingActionButton(
                    onClick = onWritePost,
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary
                ) {
                    ComposeIcon()
                }
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = innerPadding.calculateBottomPadding())
        ) {
            // 선택된 탭의 화면을 표시
            when (selectedIndex) {
                // The dashboard's live and chat shortcuts switch tabs here through selectedIndex
                // instead of navigating; its other actions push routes.
                0 -> { // Dashboard
                    DashboardScreen(
                        onNavigateToDevices = { navController.navigate("devices") },
                        onSelectLive = { selectedIndex = 1 },
                        onSelectChat = { selectedIndex = 3 },
                        onRealtimeLog = { navController.navigate("realtime_log") },
                        onReport = { navController.navigate("report") },
                        onTeamManagement = { navController.navigate("team_management") },
                        onOpenNotifications = onOpenNotifications
                    )
                }
                1 -> { // Live View
                    // Both WebRTC objects are passed on as given and may be null.
                    LiveViewScreen(
                        onDeviceClick = { deviceId, deviceName ->
                            // 디바이스 관제 화면으로 이동
                            val encodedDeviceName = android.net.Uri.encode(deviceName)
                            navController.navigate("live_view/$deviceId/$encodedDeviceName")
                        },
                        webRtcManager = webRtcManager,
                        eglBase = eglBase
                    )
                }
                2 -> { // Home (Feed)
                    // The header's searchQuery is wrapped as TextFieldValue, so the feed filters
                    // while the user types.
                    MainScreen(
                        onNavigateToMe = onNavigateToMe,
                        onWritePost = onWritePost,
                        onPostClick = { post ->
                            onPostClick(post)
                        },
                        onProfileClick = { userId -> onProfileClick(userId) },
                        query = TextFieldValue(searchQuery),
                        onClearQuery = { },
                        topPadding = animatedTopPadding.coerceAtLeast(0.dp),
                        onNavigateToReport = { postId ->
                            navController.navigate("report/post/$postId")
                        },
                        onHidePost = { postId ->
                        }
                    )
                }
                3 -> { // Chat
                    // 관리 모드 여부
                    var showManagementMode by remember { mutableStateOf(false) }
                    // Management mode is held with remember inside this branch, so it leaves
                    // composition with the tab and is false again on every return to Chat.
                    Column {
                        AppTopBar(
                            title = if (showManagementMode) "Chat Management" else "Chat",
                            onBack = {
                                // 관리 모드면 관리 모드만 종료, 아니면 대시보드로 이동
                                if (showManagementMode) {
                                    // Back first leaves management mode; only a second back goes
                                    // to the dashboard tab.
                                    showManagementMode = false
                                } else {
                                    selectedIndex = 0
                                }
                            },
                            actions = {
                                IconButton(onClick = { showManagementMode = !showManagementMode }) {
                                    // The settings button toggles management mode, which changes
                                    // both the bar title and the chat list's mode.
                                    Icon(Icons.Default.Settings, contentDescription = null)
                                }
                            }
                        )
                        // Its own top bar is off because the AppTopBar above replaces it.
                        ChatListScreen(
                            onChatClick = { chatId ->
                                // 채팅방으로 이동
                                navController.navigate("chat_detail/$chatId")
                            },
                            onNewChat = {
                                // 새 채팅방 생성 화면으로 이동
                                navController.navigate("user_selection")
                            },
                            onOpenChatList = {
                                // OpenChat 목록 화면으로 이동
                                navController.navigate("openchat_list")
                            },
                            showTopBar = false,
                            isManagementMode = showManagementMode
                        )
                    }
                }
                4 -> { // Me
                    // Back returns to the dashboard tab, and every other action pushes a fixed
                    // route.
                    com.lanrivan.spiderdesk.feature.me.MyPageMainScreen(
                        onBack = { selectedIndex = 0 }, // 대시보드로 돌아가기
                        onSettings = { navController.navigate("settings") },
                        onOpenNotifications = onOpenNotifications,
                        onStore = { navController.navigate("store") },
                        onHistory = { navController.navigate("history") },
                        onProfileEdit = { navController.navigate("profile_edit") },
                        onFollowers = { navController.navigate("followers") },
                        onFollowing = { navController.navigate("following") },
                        onPost = { postId -> navController.navigate("post/$postId") },
                        onWalletAddress = { navController.navigate("wallet_address") },
                        onSendCoins = { navController.navigate("send_coins") },
                        onTransactionHistory = { navController.navigate("transaction_history") },
                        onMyPosts = { navController.navigate("my_posts") },
                        onMyFollowers = { navController.navigate("followers") },
                        onMyFollowing = { navController.navigate("following") },
                        onVisitors = { navController.navigate("visitors") },
                        onTeamManagement = { navController.navigate("team_management") },
                        onSubscription = { navController.navigate("settings/subscription") },
                        onLikedPosts = { navController.navigate("liked_posts") },
                        onCommentedPosts = { navController.navigate("commented_posts") },
                        onSavedPosts = { navController.navigate("saved_posts") }
                    )
                }
                else -> { // Home (Feed)
                    // Reached only for an index outside 0–4, such as an out-of-range initialTab;
                    // it shows the feed with an empty query and no search header, since the header
                    // needs index 2.
                    MainScreen(
                        onNavigateToMe = onNavigateToMe,
                        onWritePost = onWritePost,
                        onPostClick = { post ->
                            onPostClick(post)
                        },
                        onProfileClick = { userId -> onProfileClick(userId) },
                        query = TextFieldValue(""),
                        onClearQuery = { },
                        topPadding = animatedTopPadding.coerceAtLeast(0.dp),
                        onNavigateToReport = { postId ->
                            navController.navigate("report/post/$postId")
                        },
                        onHidePost = { postId ->
                        }
                    )
                }
            }
            
            // MainScreen 전용 커스텀 TopAppBar (Home 탭에서만 표시)
            if (selectedIndex == 2) {
                // Drawn after the tab content inside the Box, so it sits above the feed; the y
                // offset is the same headerOffsetY the feed's padding follows, and
                // statusBarsPadding keeps it below the status bar.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset(y = with(density) { headerOffsetY.toDp() })
                        .background(MaterialTheme.colorScheme.background)
                        .statusBarsPadding()
                        .zIndex(0.9f)
                ) {
                    // onSearch only closes the active state, because filtering already follows
                    // searchQuery as it changes; the filter action only opens the dialog.
                    SearchTopBar(
                        scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(),
                        query = searchQuery,
                        onQueryChange = { searchQuery = it },
                        active = searchActive,
                        onActiveChange = { searchActive = it },
                        onSearch = { searchActive = false },
                        unreadCount = unread,
                        onOpenNotifications = onOpenNotifications,
                        onOpenNotificationConsole = onOpenNotificationConsole,
                        onFilter = { 
                            showFilterDialog = true
                        },
                        onCategoryChange = { category ->
                            selectedCategory = category
                        },
                        currentCategory = selectedCategory,
                        isAdmin = isAdmin,
                        mainCategory = currentMainCategory
                    )
                }
            }
        }
    }
    
    // 필터 다이얼로그
    FilterDialog(
        visible = showFilterDialog,
        settings = currentFilterSettings,
        onDismiss = { showFilterDialog = false },
        onApply = { newSettings ->
            currentFilterSettings = newSettings
        }
    )
}

/**
 * A clickable search-style bar with no text input: it shows an icon and a placeholder, and a tap
 * calls onClick.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CompactSearchStub(
    placeholder: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The small shape from the theme; a caller can add size or width through modifier, while the
    // height is fixed to 36.dp.
    val shape = MaterialTheme.shapes.small
    // Using Surface's onClick makes the whole bar a single tap target.
    Surface(
        onClick = onClick,
        modifier = modifier.height(36.dp),
        shape = shape,
        color = MaterialTheme.colorScheme.surfaceVariant,
        tonalElevation = 2.dp
    ) {
        // fillMaxSize inside the fixed-height surface, with CenterVertically, keeps the icon and
        // text centred in the 36.dp bar.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // contentDescription is null because the placeholder text next to it already states
            // the bar's purpose.
            Icon(Icons.Default.Search, contentDescription = null, modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            // Fixed 8.dp gap between the icon and the placeholder.
            Spacer(Modifier.width(8.dp))
            // Limited to one line with an ellipsis, so a long placeholder is cut off rather than
            // growing past the fixed height.
            Text(
                text = placeholder,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
