/*
 * Shows the detail page for one post. Posts of type "market" are handed to MarketDetailScreen.
 * Every other post gets a scrolling page with an author header, body text, image and video
 * previews, document and audio attachments, like and save actions, and a threaded comment list.
 * PostDetailViewModel and CommentViewModel hold the post-level and comment state: the screen seeds
 * them once per post id, collects their flows, and sends user actions back to them. Local Compose
 * state tracks the full-screen media viewer, the comment drafts, the open comment menu and the
 * comment being replied to. The helpers below build the top bar, the attachment block, external
 * URL opening, the country flag lookup and the header with its report, hide and block menu.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.runtime.saveable.rememberSaveable
import coil.compose.AsyncImage
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.ui.components.ExpandableText
import com.lanrivan.spiderdesk.ui.components.YouTubeStyleCommentItem
import com.lanrivan.spiderdesk.ui.components.YouTubeStylePostActions
import com.lanrivan.spiderdesk.ui.components.YouTubeStylePostMedia
import com.lanrivan.spiderdesk.ui.components.YouTubeStyleVideoPreview
import com.lanrivan.spiderdesk.ui.components.media.AudioIndicator
import com.lanrivan.spiderdesk.ui.components.media.AudioPlayerItem
import com.lanrivan.spiderdesk.ui.components.media.MediaEntry
import com.lanrivan.spiderdesk.ui.components.media.MediaType
import com.lanrivan.spiderdesk.ui.components.media.UnifiedMediaViewer
import java.util.Locale

/**
 * Entry composable for a post. The post argument supplies the initial content, but the like count
 * and liked flag prefer the view model's copy once it is non-null. onStartChat and onSubscribe are
 * only forwarded to the market screen and are not used by the generic layout.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PostDetailScreen(
    post: Post,
    onBack: () -> Unit,
    onProfileClick: (String) -> Unit = {}, // 프로필 화면으로 이동
    onStartChat: ((String, String) -> Unit)? = null,
    onSubscribe: ((Post) -> Unit)? = null,
    onNavigateToReport: ((String) -> Unit)? = null
) {
    /* ============================================================
       0) 루트 분기: market 타입이면 MarketDetailScreen으로
       ============================================================ */
    if (post.type == "market") {
        // Arguments are passed by position, so their order must match MarketDetailScreen's
        // parameter list.
        MarketDetailScreen(
            post,
            onBack,
            onProfileClick,
            onStartChat,
            onSubscribe,
            onNavigateToReport
        )
        // Returning here means market posts never reach the hiltViewModel calls, effects or layout
        // below. If a recomposition brings a post of a different type, the screen switches branch.
        return
    }

    /* ============================================================
       1) 뷰어 오픈 상태 (회전 대비 저장)
       ============================================================ */


    var viewerOpen by rememberSaveable { mutableStateOf(false) }
    // Index into the combined media list built further down, not into imageUrls alone.
    // rememberSaveable keeps it, and the open flag, across rotation.
    var viewerStart by rememberSaveable { mutableStateOf(0) }
    
    /* ============================================================
       2) State & ViewModel (Hoisting)
       ============================================================ */
    val postDetailViewModel: PostDetailViewModel = hiltViewModel()
    // Nullable until the view model has a post, which is why readers below fall back to the
    // matching field on the post argument.
    val currentPost by postDetailViewModel.post.collectAsState()
    val isSaved by postDetailViewModel.isSaved.collectAsState()
    val isFollowing by postDetailViewModel.isFollowing.collectAsState()
    
    // Its comments list holds top-level comments and replies together. The comment section splits
    // them by parentId.
    val commentViewModel: CommentViewModel = hiltViewModel()
    val comments by commentViewModel.comments.collectAsState()
    val isLoadingComments by commentViewModel.isLoading.collectAsState()
    
    // Keyed on post.id, so this runs once when the screen first shows a post and again only if the
    // id changes, not on every recomposition. setPost comes first because toggleLike, toggleSave
    // and toggleFollow take no id and act on whatever post the view model holds.
    LaunchedEffect(post.id) {
        postDetailViewModel.setPost(post)
        // 조회이력 저장
        postDetailViewModel.saveViewHistory(post.id)
        // 저장 상태 확인
        postDetailViewModel.checkSavedStatus(post.id)
        // 팔로우 상태 확인
        postDetailViewModel.checkFollowStatus(post.authorId)
        // 댓글 로드
        commentViewModel.loadComments(post.id)
    }
    
    // Uses plain remember, unlike the viewer state, so a half-typed comment is lost on rotation.
    var inputText by remember { mutableStateOf("") }
    // Computed once for the lifetime of this composition, so a sign-in change while the screen is
    // open does not update the avatar. With no signed-in user or no photo, a fixed placeholder
    // image URL is used.
    val currentUserPhotoUrl = remember {
        FirebaseAuth.getInstance().currentUser?.photoUrl?.toString()
            ?: "https://placehold.co/40x40/5D3FD3/FFFFFF/png?text=M"
    }
    // Needed for the Toasts shown after hiding a post or blocking a user.
    val context = LocalContext.current
    
    // 댓글 수정/삭제/답글 상태
    var expandedCommentId by remember { mutableStateOf<String?>(null) }
    // At most one reply box is visible, shown under the top-level comment whose id matches.
    // replyInputText is shared, so it is cleared whenever a reply box opens.
    var replyToCommentId by remember { mutableStateOf<String?>(null) }
    var replyInputText by remember { mutableStateOf("") }
    
    // 프로필 이미지 뷰어 상태
    var showProfileImageViewer by remember { mutableStateOf(false) }
    // The profile viewer at the bottom of the screen renders only when the flag is true and this
    // URL is non-null.
    var profileImageUrl by remember { mutableStateOf<String?>(null) }

    /* ============================================================
       3) 미디어 리스트
       ============================================================ */

    val media = remember(post) {
        // Recomputed only when the post instance changes. Each image URL becomes an IMAGE entry in
        // its original order.
        val images = post.imageUrls.map {
            MediaEntry(type = MediaType.IMAGE, url = it)
        }

        // Durations are matched to videos by position. With two videos and one duration, the
        // second video gets 0L.
        val videos = post.videoUrls.mapIndexed { i, v ->
            MediaEntry(
                type = MediaType.VIDEO,
                url = v,
                durationMs = post.videoDurations.getOrNull(i) ?: 0L
            )
        }

        // Images come first and videos follow. With 3 images and 2 videos, the first video sits at
        // index 3, which is the offset the video preview click uses.
        images + videos
    }

    // 뷰어가 열려 있으면 뒤로가기로 뷰어만 닫음
    BackHandler(enabled = viewerOpen) { viewerOpen = false }

    /* ============================================================
       4) UI
       ============================================================ */

    Scaffold(
        topBar = { AppTopBar("Post", onBack) },
        contentWindowInsets = WindowInsets.ime
    ) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .verticalScroll(rememberScrollState())
        ) {
            /* ---------------- 창작 영역 ---------------- */
            Column(
                modifier = Modifier.fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp, bottom = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                /* --- 작성자/헤더 --- */

                DetailPostHeader(
                    authorName = post.authorName,
                    authorHandle = post.authorHandle,
                    timeAgo = post.timeLabel ?: "",
                    authorPhotoUrl = post.authorPhotoUrl,
                    country = post.country,
                    postId = post.id,
                    authorId = post.authorId,
                    isFollowing = isFollowing,
                    onSubscribeClick = { 
                        postDetailViewModel.toggleFollow()
                    },
                    onMenuClick = { },
                    onProfileClick = { onProfileClick(post.authorId) },
                    onReport = {
                        onNavigateToReport?.invoke(post.id)
                    },
                    onHide = {
                        postDetailViewModel.hidePost(post.id)
                        Toast.makeText(context, "Post hidden", Toast.LENGTH_SHORT).show()
                        onBack()
                    },
                    onBlock = {
                        postDetailViewModel.blockUser(post.authorId)
                        Toast.makeText(context, "User blocked. View in Settings > Blocked Users", Toast.LENGTH_LONG).show()
                        onBack()
                    }
                )

                // isNotBlank skips whitespace-only content along with its spacer, so an empty body
                // leaves no gap.
                if (post.content.isNotBlank()) {
                    Spacer(Modifier.height(12.dp))
                    ExpandableText(
                        text = post.content,
                        maxLines = 5,
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }

                /* --- 이미지 --- */

                if (post.imageUrls.isNotEmpty()) {
                    Spacer(Modifier.height(12.dp))

                    // The image index from this callback is reused unchanged as the viewer index,
                    // which works because images occupy the front of the media list.
                    YouTubeStylePostMedia(
                        images = post.imageUrls,
                        thumbs = post.imageThumbUrls,
                        onImageClick = { _, idx ->
                            viewerStart = idx
                            viewerOpen = true
                        },
                        isDetail = true
                    )
                }

                /* --- 비디오 --- */

                if (post.videoUrls.isNotEmpty()) {
                    Spacer(Modifier.height(12.dp))

                    // Only the first video gets a preview. The whole box is clickable and always
                    // opens the viewer at that first video, even when the post has several.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Example: with imageUrls of size 2, viewerStart becomes 2, the
                                // first VIDEO entry in media.
                                viewerStart = post.imageUrls.size // 이미지 다음 index
                                viewerOpen = true
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        // first() cannot throw here because this block runs only when videoUrls is
                        // non-empty. The thumbnail and duration use firstOrNull because those
                        // lists may be shorter.
                        YouTubeStyleVideoPreview(
                            videoUrl = post.videoUrls.first(),
                            thumbUrl = post.videoThumbUrls.firstOrNull(),
                            durationMs = post.videoDurations.firstOrNull()
                        )
                    }
                }

                /* --- 문서 & 음성 --- */

                if (post.docUrls.isNotEmpty() || post.audioUrls.isNotEmpty()) {
                    Spacer(Modifier.height(16.dp))
                    // Shown when either list has entries. DetailAttachments then decides per
                    // section which headings appear.
                    DetailAttachments(docUrls = post.docUrls, audioUrls = post.audioUrls)
                }

                Spacer(Modifier.height(12.dp))

                // comments.size counts replies as well as top-level comments, and it changes as
                // soon as CommentViewModel's list changes. Like state prefers the view model's
                // post so toggles show without waiting for a new post argument.
                YouTubeStylePostActions(
                    likes = currentPost?.likeCount ?: post.likeCount,
                    comments = comments.size,
                    liked = currentPost?.likedByMe ?: post.likedByMe,
                    onLikeClick  = { 
                        postDetailViewModel.toggleLike()
                    },
                    onCommentClick = {
                    },
                    onShareClick = { 
                    },
                    onSaveClick = { 
                        postDetailViewModel.toggleSave()
                    },
                    isSaved = isSaved
                )
            }

            Spacer(Modifier.height(16.dp))

            // 댓글 섹션
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
            ) {
                // The heading count, like the actions bar, includes replies because it uses the
                // full list size.
                Text(
                    text = "댓글 ${comments.size}",
                    modifier = Modifier.padding(bottom = 16.dp),
                    style = MaterialTheme.typography.titleMedium
                )
                
                // Comment Input Section
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        ,
                    shape = RoundedCornerShape(24.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f)
                ) {
                    // Submitting posts a top-level comment (no parent id) for this post and then
                    // clears the draft locally.
                    com.lanrivan.spiderdesk.ui.components.CommentInput(
                        avatarUrl = currentUserPhotoUrl,
                        inputText = inputText,
                        onInputTextChange = { inputText = it },
                        onSubmitClick = {
                            commentViewModel.addComment(post.id, inputText)
                            inputText = ""
                        }
                    )
                }

                Spacer(Modifier.height(20.dp))

                // 댓글 목록
                val topLevel = comments.filter { it.parentId == null }
                // Only replies whose parentId equals a top-level comment's id are rendered below.
                // A reply pointing to another reply or to a missing comment is not shown.
                val replies  = comments.filter { it.parentId != null }
                topLevel.forEach { c ->
                    val cReplies = replies.filter { it.parentId == c.id }
                    // Tapping the menu toggles the shared expandedCommentId. Tapping reply opens
                    // the reply box under this comment and clears any draft left from another one.
                    YouTubeStyleCommentItem(
                        user = c.author,
                        comment = c.text,
                        timeAgo = c.timeLabel,
                        avatarUrl = c.avatarUrl,
                        likes = c.likeCount,
                        isLiked = c.isLiked,
                        onLikeClick = { commentViewModel.toggleCommentLike(c.id) },
                        onMenuClick = { expandedCommentId = if (expandedCommentId == c.id) null else c.id },
                        isMenuExpanded = expandedCommentId == c.id,
                        onDeleteClick = { commentViewModel.deleteComment(post.id, c.id) },
                        replyCount = cReplies.size,
                        onReplyClick = { replyToCommentId = c.id; replyInputText = "" }
                    )
                    // Replies are indented by a fixed 48dp spacer. weight(1f) lets the reply item
                    // take the rest of the row's width.
                    cReplies.forEach { r ->
                        Row(verticalAlignment = Alignment.Top) {
                            Spacer(Modifier.width(48.dp))
                            YouTubeStyleCommentItem(
                                user = r.author,
                                comment = r.text,
                                timeAgo = r.timeLabel,
                                avatarUrl = r.avatarUrl,
                                likes = r.likeCount,
                                isLiked = r.isLiked,
                                onLikeClick = { commentViewModel.toggleCommentLike(r.id) },
                                onMenuClick = { expandedCommentId = if (expandedCommentId == r.id) null else r.id },
                                isMenuExpanded = expandedCommentId == r.id,
                                onDeleteClick = { commentViewModel.deleteComment(post.id, r.id) },
                                isReply = true,
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                    // Only the comment being replied to gets an input box. It is drawn after that
                    // comment's existing replies.
                    if (replyToCommentId == c.id) {
                        Row(verticalAlignment = Alignment.Top) {
                            Spacer(Modifier.width(48.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Surface(
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(24.dp),
                                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f)
                                ) {
                                    // Submitting passes c.id as the parent, then clears the draft
                                    // and closes the box, so the next reply starts empty.
                                    com.lanrivan.spiderdesk.ui.components.ReplyInput(
                                        replyText = replyInputText,
                                        onReplyTextChange = { replyInputText = it },
                                        onSubmitClick = { commentViewModel.addComment(post.id, replyInputText, c.id); replyInputText = ""; replyToCommentId = null }
                                    )
                                }
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                    }
                    // Gap after each comment thread. It appears whether or not a reply box was
                    // shown.
                    Spacer(Modifier.height(8.dp))
                }
            }
            // Leaves empty space below the last comment at the end of the scroll.
            Spacer(Modifier.height(80.dp))
        }
    }

    /* ============================================================
       5) 뷰어 다이얼로그
       ============================================================ */
    if (viewerOpen && media.isNotEmpty()) {
        // Drawn outside the Scaffold so it overlays the page. The media.isNotEmpty check keeps it
        // closed for posts with no images or videos, and the BackHandler above closes it before
        // back reaches onBack.
        UnifiedMediaViewer(
            mediaItems = media,
            initialIndex = viewerStart,
            onDismiss = { viewerOpen = false }
        )
    }
    
    // 프로필 이미지 전체화면 뷰어
    if (showProfileImageViewer && profileImageUrl != null) {
        // profileImageUrl is a delegated var, so Kotlin cannot smart-cast it. The !! relies on the
        // non-null check in the enclosing if, which is made in the same composition.
        val profileMedia = remember(profileImageUrl) {
            listOf(
                MediaEntry(
                    type = MediaType.IMAGE,
                    url = profileImageUrl!!,
                    title = "프로필 이미지"
                )
            )
        }
        // Always a single entry, so the start index is fixed at 0.
        UnifiedMediaViewer(
            mediaItems = profileMedia,
            initialIndex = 0,
            onDismiss = { showProfileImageViewer = false }
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar(title: String, onBack: () -> Unit) {
    // Shared top bar with a back arrow that calls onBack directly. Back presses while the media
    // viewer is open are handled by the screen's BackHandler first.
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = onBack) { AppIcons.ArrowBack("Back") }
        }
    )
}

/**
 * Documents appear as one icon button per URL, in list order, with no per-file label. All audio
 * files collapse into one indicator that shows the total count.
 */
@Composable
private fun DetailAttachments(
    docUrls: List<String>,
    audioUrls: List<String>
) {
    val context = LocalContext.current
    // A non-null value means the audio dialog is showing. Dismissing the dialog resets it to null.
    var audioDialogUrl by remember { mutableStateOf<String?>(null) }

    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
                ,
    ) {
        if (docUrls.isNotEmpty()) {
            Text("Documents", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                docUrls.forEach { url ->
                    FilledTonalIconButton(onClick = { openUrl(context, url) }, modifier = Modifier.size(44.dp)) {
                        AppIcons.Doc("Open doc")
                    }
                }
            }
        }
        if (audioUrls.isNotEmpty()) {
            Text("Audio", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(6.dp))
            // The indicator shows audioUrls.size, but tapping it always opens the first URL. With
            // three files, only the first can be played from here.
            AudioIndicator(count = audioUrls.size, onClick = { audioDialogUrl = audioUrls.firstOrNull() })
        }
    }
    // Sits outside the Column so the dialog is not part of the attachment layout.
    audioDialogUrl?.let { url ->
        Dialog(onDismissRequest = { audioDialogUrl = null }) {
            // Only one AudioPlayerItem exists at a time, and it lives only while the dialog is
            // open.
            AudioPlayerItem(url = url, isDetail = false)
        }
    }
}

/**
 * Opens a URL with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK allows startActivity from a context that is
 * not an Activity.
 */
private fun openUrl(context: Context, url: String) {
    val i = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // If no activity resolves the intent directly, this retries with a system chooser wrapping the
    // same intent. Any other exception propagates to the click handler.
    try { context.startActivity(i) } catch (_: ActivityNotFoundException) { context.startActivity(Intent.createChooser(i, "Open with")) }
}

/* ============================================================
   국기 이모티콘 반환 함수
   ============================================================ */
private fun getCountryFlag(countryCode: String): String {
    // Kotlin's uppercase() is locale-invariant, so "kr" and "Kr" both match "KR". Two-letter codes
    // and some underscored country names are recognised. Any other value, such as "SOUTH KOREA"
    // with a space, falls through to the globe.
    return when (countryCode.uppercase()) {
        "KR", "KOREA", "SOUTH_KOREA" -> "🇰🇷"
        "US", "USA", "UNITED_STATES" -> "🇺🇸"
        "JP", "JAPAN" -> "🇯🇵"
        "CN", "CHINA" -> "🇨🇳"
        "GB", "UK", "UNITED_KINGDOM" -> "🇬🇧"
        "DE", "GERMANY" -> "🇩🇪"
        "FR", "FRANCE" -> "🇫🇷"
        "AU", "AUSTRALIA" -> "🇦🇺"
        "CA", "CANADA" -> "🇨🇦"
        "IN", "INDIA" -> "🇮🇳"
        else -> "🌍" // 기본 지구본 아이콘
    }
}

/* ============================================================
   게시물 헤더
   ============================================================ */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DetailPostHeader(
    authorName: String,
    authorHandle: String?,
    timeAgo: String,
    authorPhotoUrl: String?,
    country: String? = null,
    postId: String,
    authorId: String,
    isFollowing: Boolean = false,
    onSubscribeClick: () -> Unit,
    onMenuClick: () -> Unit,
    onProfileClick: () -> Unit = {},
    onReport: (() -> Unit)? = null,
    onHide: (() -> Unit)? = null,
    onBlock: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Menu visibility is local to the header. Each menu item closes it before running its
    // callback.
    var showMenu by remember { mutableStateOf(false) }
    
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ========================================================
            // 프로필 이미지 (사진이 있을 때 클릭 시 프로필 이동)
            // ========================================================
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .clickable { if (authorPhotoUrl != null) onProfileClick() },
                contentAlignment = Alignment.TopStart
            ) {
                // AsyncImage fills the 48dp circle and crops. Its error painter comes from the
                // gray painterResource defined at the bottom of this file. The circle's click goes
                // to the profile only when authorPhotoUrl is non-null, so authors without a photo
                // are not tappable here.
                AsyncImage(
                    model = authorPhotoUrl,
                    contentDescription = "프로필 이미지",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    error = painterResource(0)
                )
            }
            
            // Gap between avatar and text. The text column then takes the remaining width through
            // weight(1f), pushing the buttons to the end.
            Spacer(Modifier.width(12.dp))
            
            // 닉네임과 국가 표시 
            Column(modifier = Modifier.weight(1f)) {
                // 닉네임 + 국가 이니셜 (한줄)
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // The name is always shown, with only the weight changed from the titleMedium
                    // style.
                    Text(
                        text = authorName,
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                        ),
                        color = MaterialTheme.colorScheme.onSurface
                    )
                    
                    // 국가 이니셜 표시
                    if (country != null) {
                        // Shows the flag from getCountryFlag next to the raw value in capitals.
                        // For "jp" that is the Japanese flag plus "JP"; for an unmatched value it
                        // is the globe plus the text.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text(getCountryFlag(country), style = MaterialTheme.typography.bodyMedium)
                            Text(
                                country.uppercase(),
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }
                
                // 아이디와 시간 (한줄)
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // 아이디(@아이디)
                    if (authorHandle != null) {
                        // The handle is prefixed with "@" here, so the stored value is expected
                        // without it.
                        Text(
                            text = "@$authorHandle",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    
                    // The separator needs both parts. With a handle and an empty timeAgo, no
                    // trailing bullet is drawn, and with no handle the time stands alone.
                    if (authorHandle != null && timeAgo.isNotEmpty()) {
                        Text(
                            "•",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }

                    // 시간
                    if (timeAgo.isNotEmpty()) {
                        // Hidden when timeAgo is empty, which is the caller's default when the
                        // post has no timeLabel.
                        Text(
                            text = timeAgo,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            
            // 구독 버튼
            if (isFollowing) {
                // Both buttons call the same toggle callback. Only the style and label change, and
                // they follow isFollowing as it updates.
                OutlinedButton(
                    onClick = onSubscribeClick,
                    modifier = Modifier.height(32.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp)
                ) {
                    Text("Following")
                }
            } else {
                Button(
                    onClick = onSubscribeClick,
                    modifier = Modifier.height(32.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp)
                ) {
                    Text("Subscribe")
                }
            }
            
            Spacer(Modifier.width(8.dp))
            
            // The Box gives the DropdownMenu an anchor, so it opens next to the icon button.
            Box(contentAlignment = Alignment.TopStart) {
                IconButton(
                    onClick = { showMenu = true }
                ) {
                    AppIcons.DotMenu("옵션")
                }
                
                DropdownMenu(
                    expanded = showMenu,
                    onDismissRequest = { showMenu = false }
                ) {
                    // Callbacks are optional. When one is null, the item only closes the menu.
                    DropdownMenuItem(
                        text = { Text("Report") },
                        onClick = {
                            showMenu = false
                            onReport?.invoke()
                        }
                    )
                    DropdownMenuItem(
                        text = { Text("Hide") },
                        onClick = {
                            showMenu = false
                            onHide?.invoke()
                        }
                    )
                    DropdownMenuItem(
                        text = { Text("Block") },
                        onClick = {
                            showMenu = false
                            onBlock?.invoke()
                        }
                    )
                }
            }
        }
    }
}

// Gray stand-in painter; the resource id is ignored.
@Composable
fun painterResource(id: Int): Painter {
    // Declared in this package, so the unqualified painterResource call in the header resolves
    // here, not to the Compose resources function, which this file does not import.
    return ColorPainter(Color.Gray)
}
