/*
 * Shows another user's profile. A keyed effect loads, once per userId, the profile document, the
 * user's clock information, the viewer's per-user settings and the user's posts from Firestore
 * into remembered state. That state drives a Scaffold that shows a spinner first and then a
 * LazyColumn with the header, stats and posts. Following, unfollowing, blocking and visit
 * recording go through the Hilt view model. The three-dots menu flips local flags and writes each
 * one straight to Firestore with saveUserSetting. Block and report dialogs and a full-screen
 * avatar viewer appear only while their boolean flags are set.
 */
package com.lanrivan.spiderdesk.feature.me

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.Report
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import com.lanrivan.spiderdesk.data.PostEntity
import com.lanrivan.spiderdesk.data.UserProfileData
import com.lanrivan.spiderdesk.data.model.getCountryFlag
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.feature.post.toUi
import com.lanrivan.spiderdesk.ui.components.ProfileAvatar
import com.lanrivan.spiderdesk.ui.components.media.MediaEntry
import com.lanrivan.spiderdesk.ui.components.media.MediaType
import com.lanrivan.spiderdesk.ui.components.media.UnifiedMediaViewer
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Screen entry point. userId keys the loading effect, so a different id reloads everything, while
 * the same id keeps remembered state across recompositions. onSendMessage, onReport and onBlock
 * are each called with this same userId, and onBlock only after the view model reports a
 * successful block. onPostClick is handed straight to PostsGrid.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OtherUserProfileScreen(
    userId: String,
    onBack: () -> Unit,
    onSendMessage: (String) -> Unit,
    onBlock: (String) -> Unit = {},
    onReport: (String) -> Unit = {},
    onPostClick: (String) -> Unit = {}
) {
    // Obtained through Hilt, so it lives longer than any single recomposition and serves every
    // suspend call made from the effect and the click handlers below.
    val otherUserProfileViewModel: OtherUserProfileViewModel = hiltViewModel()
    // Tied to this composition: coroutines started from the block and follow handlers are
    // cancelled when the screen leaves composition, and any UI updates still waiting after their
    // await are dropped.
    val scope = rememberCoroutineScope()
    
    // Stays null when no users document exists for userId. In that case the header and stats items
    // render nothing.
    var userData by remember { mutableStateOf<UserProfileData?>(null) }
    // Starts true so the first frame shows the spinner rather than the empty-posts message.
    var isLoading by remember { mutableStateOf(true) }
    
    // Each menu or dialog closes by clearing its own flag, either from its own callbacks or from
    // the handlers in ThreeDotsMenu below.
    var showThreeDotsMenu by remember { mutableStateOf(false) }
    var showReportDialog by remember { mutableStateOf(false) }
    var showBlockDialog by remember { mutableStateOf(false) }
    
    // These stay false when nobody is signed in, when the viewer is looking at their own profile,
    // or when no settings document exists for this user.
    var isFollowing by remember { mutableStateOf(false) }
    var isBlockingPosts by remember { mutableStateOf(false) }
    var isHidingMyPosts by remember { mutableStateOf(false) }
    var isNotificationsMuted by remember { mutableStateOf(false) }
    
    // 전체화면 이미지 상태
    var showFullScreenImage by remember { mutableStateOf(false) }
    
    // interestedCountries 상태
    var interestedCountries by remember { mutableStateOf<List<String>>(emptyList()) }
    
    // 사용자 시간 관련 상태
    var userLocalTime by remember { mutableStateOf<String?>(null) }
    // userLocalTime is only the starting text for the header clock. userTimezone is the key that
    // rememberUserLocalTime uses to restart its per-minute refresh.
    var userTimezone by remember { mutableStateOf<String?>(null) }
    
    // 유저 게시물 상태
    var userPosts by remember { mutableStateOf<List<Post>>(emptyList()) }
    
    // Read again on every recomposition. When it is null, visit recording, the follow lookup,
    // settings loading and post loading are all skipped.
    val currentUser = FirebaseAuth.getInstance().currentUser
    
    // Load user data
    LaunchedEffect(userId) {
        // One outer try wraps the whole load, so a failed profile, follow or settings step keeps
        // whatever state was already set. The finally block clears isLoading in every outcome,
        // including cancellation when userId changes.
        try {
            // Set again here so that switching to another userId shows the spinner while the new
            // data loads.
            isLoading = true
            val firestore = FirebaseFirestore.getInstance()
            
            // Record visit (if current user is not the profile owner)
            if (currentUser != null && currentUser.uid != userId) {
                // Runs before the profile fetch, so it does not depend on whether the users
                // document exists.
                otherUserProfileViewModel.recordVisit(userId)
            }
            
            // Load user profile from users collection
            val userDoc = firestore.collection("users").document(userId).get().await()
            if (userDoc.exists()) {
                // A missing handle falls back to the first 8 characters of userId. For example,
                // "abcdefghij" becomes "@abcdefgh", and a shorter id is used whole.
                val nickname = userDoc.getString("nickname") ?: "사용자"
                val handle = userDoc.getString("handle") ?: userId.take(8)
                
                
                val profileData = UserProfileData(
                    uid = userId,
                    nickname = nickname,
                    handle = "@$handle",
                    profileImage = userDoc.getString("profileImage"),
                    bio = userDoc.getString("bio"),
                    followers = userDoc.getLong("followers")?.toInt() ?: 0,
                    following = userDoc.getLong("following")?.toInt() ?: 0,
                    postCount = userDoc.getLong("postCount")?.toInt() ?: 0
                )
                // Country is added with copy instead of being passed to the constructor above.
                userData = profileData.copy(country = userDoc.getString("country"))
                
                // interestedCountries 로드
                interestedCountries = userDoc.get("interestedCountries") as? List<String> ?: emptyList()
                
                // Load user time information
                try {
                    // First try to get from presence document
                    val presenceDoc = firestore.collection("presence").document(userId).get().await()
                    // The presence document wins whenever it exists. Its localTime and timezone
                    // are taken as stored, and either can be null. The devices fallback runs only
                    // when the document is absent, not when its fields are empty.
                    if (presenceDoc.exists()) {
                        userLocalTime = presenceDoc.getString("localTime")
                        userTimezone = presenceDoc.getString("timezone")
                        Log.d("OtherUserProfile", "User local time: $userLocalTime, timezone: $userTimezone")
                    } else {
                        // Fallback to devices collection
                        val devicesSnapshot = firestore.collection("users").document(userId)
                            .collection("devices")
                            .orderBy("lastActive", Query.Direction.DESCENDING)
                            .limit(1)
                            .get()
                            .await()
                        
                        // Only the device with the latest lastActive is used (descending order,
                        // limit 1). Firestore's orderBy leaves out device documents that lack that
                        // field.
                        if (!devicesSnapshot.isEmpty) {
                            val latestDevice = devicesSnapshot.documents.first()
                            userTimezone = latestDevice.getString("timezone")
                            if (!userTimezone.isNullOrEmpty()) {
                                // Delegated state vars do not smart-cast, so the non-empty check
                                // above is repeated with !!. The time is computed now so the
                                // header has text before its clock starts ticking.
                                userLocalTime = getCurrentTimeInTimezone(userTimezone!!)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Clock failures are logged and swallowed here, so they do not stop the
                    // follow, settings and posts loading that follows.
                    Log.e("OtherUserProfile", "Failed to load user time info", e)
                }
            }
            
            // Check follow status
            if (currentUser != null && currentUser.uid != userId) {
                // Only checked for a signed-in viewer on someone else's profile. On the viewer's
                // own profile the flag stays false.
                isFollowing = otherUserProfileViewModel.isFollowing(userId)
            }
            
            // Load user settings (default false if missing)
            if (currentUser != null) {
                // This is the same path that saveUserSetting writes to: under the viewer's
                // document, keyed by the viewed user's id. Post loading also sits inside this
                // signed-in branch, so a signed-out viewer always gets the empty-posts message.
                val settingsDoc = firestore.collection("users").document(currentUser.uid)
                    .collection("userSettings").document(userId)
                    .get()
                    .await()
                
                // A missing document or a missing field keeps the false default.
                if (settingsDoc.exists()) {
                    isBlockingPosts = settingsDoc.getBoolean("blockPosts") ?: false
                    isHidingMyPosts = settingsDoc.getBoolean("hideMyPosts") ?: false
                    isNotificationsMuted = settingsDoc.getBoolean("muteNotifications") ?: false
                }
                
                // 사용자의 게시물 로드
                try {
                    // authorId와 userId 필드 모두 확인하여 이 사용자의 게시물 가져오기
                    val firestoreInstance = FirebaseFirestore.getInstance()
                    // Two equality queries run one after the other, one per author field. A post
                    // that matches both fields appears in both results until the id-based
                    // distinctBy below.
                    val postsQuery1 = firestoreInstance.collection("posts")
                        .whereEqualTo("authorId", userId)
                        .get()
                        .await()
                    
                    val postsQuery2 = firestoreInstance.collection("posts")
                        .whereEqualTo("userId", userId)
                        .get()
                        .await()
                    
                    // 두 쿼리 결과 합치기 (중복 제거)
                    val allDocs = (postsQuery1.documents + postsQuery2.documents)
                        .distinctBy { it.id }
                    
                    // The merged order is kept: authorId matches come first, then userId-only
                    // matches. No sorting is applied here.
                    val userPostEntities = allDocs.mapNotNull { doc ->
                        doc.toObject(PostEntity::class.java)
                    }
                    // The nickname and country come from the userData state set above, so both are
                    // null if the users document was missing. Every post gets the profile owner's
                    // interestedCountries list.
                    userPosts = userPostEntities.map { entity ->
                        val post = entity.toUi((userData)?.nickname, (userData)?.country)
                        // interestedCountries 추가
                        post.copy(interestedCountries = interestedCountries)
                    }
                    // Reads the state that was just assigned, so the count matches what PostsGrid
                    // will receive.
                    Log.d("OtherUserProfileScreen", "사용자 게시물 ${userPosts.size}개 로드됨")
                    userPosts.forEachIndexed { index, post ->
                        Log.d("OtherUserProfileScreen", "📝 로드된 Post $index: id=${post.id}, content='${post.content.take(30)}', author='${post.authorName}'")
                    }
                } catch (e: Exception) {
                    // A failure here leaves userPosts at its previous value (empty on the first
                    // load), while the rest of the screen still finishes loading.
                    Log.e("OtherUserProfileScreen", "게시물 로드 실패", e)
                }
            }
            
        } catch (e: Exception) {
            // This also catches the cancellation raised when userId changes during a load. It is
            // logged like any other failure.
            Log.e("OtherUserProfileScreen", "Failed to load user data", e)
        } finally {
            // Runs after both success and failure, so the spinner never stays up once the effect
            // ends.
            isLoading = false
        }
    }
    
    // Report dialog
    if (showReportDialog) {
        // Confirming passes userId to onReport and closes the dialog. Dismissing closes it without
        // reporting.
        ReportUserDialog(
            onDismiss = { showReportDialog = false },
            onConfirm = { reason ->
                // Handle report submission
                onReport(userId)
                showReportDialog = false
            }
        )
    }
    
    // Block dialog
    if (showBlockDialog) {
        // Missing profile fields are sent as empty strings, and the handle includes its "@"
        // prefix. On success, onBlock runs and then onBack. On failure, the dialog just closes and
        // the screen stays.
        BlockUserDialog(
            onDismiss = { showBlockDialog = false },
            onConfirm = {
                scope.launch {
                    otherUserProfileViewModel.blockUser(userId, userData?.handle ?: "", userData?.nickname ?: "", userData?.profileImage ?: "").isSuccess.let { success ->
                        if (success) {
                            onBlock(userId)
                            onBack() // Navigate back after blocking
                        }
                    }
                    // Cleared only after the request finishes, in both outcomes, so the dialog
                    // stays visible while the call is in flight.
                    showBlockDialog = false
                }
            }
        )
    }
    
    // The top bar has no title. It holds only the back button and the overflow menu.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { }, // No title
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                actions = {
                    // Three dots menu
                    Box {
                        // Wrapped in a Box so the DropdownMenu below is positioned relative to
                        // this icon.
                        IconButton(
                            onClick = { showThreeDotsMenu = true }
                        ) {
                            Icon(
                                Icons.Filled.MoreVert,
                                contentDescription = "More"
                            )
                        }
                        
                        // Each toggle flips local state first and then saves the new value,
                        // because a delegated state write is visible immediately. The save does
                        // not wait for Firestore, so a failed write is only logged and the flag
                        // stays flipped on screen.
                        ThreeDotsMenu(
                            expanded = showThreeDotsMenu,
                            onDismiss = { showThreeDotsMenu = false },
                            isBlockingPosts = isBlockingPosts,
                            isHidingMyPosts = isHidingMyPosts,
                            isNotificationsMuted = isNotificationsMuted,
                            onPostsNotInterested = {
                                isBlockingPosts = !isBlockingPosts
                                saveUserSetting("blockPosts", isBlockingPosts, userId)
                                showThreeDotsMenu = false
                            },
                            onDontShowMyPosts = {
                                isHidingMyPosts = !isHidingMyPosts
                                saveUserSetting("hideMyPosts", isHidingMyPosts, userId)
                                showThreeDotsMenu = false
                            },
                            onTurnOffNotifications = {
                                isNotificationsMuted = !isNotificationsMuted
                                saveUserSetting("muteNotifications", isNotificationsMuted, userId)
                                showThreeDotsMenu = false
                            },
                            onBlock = {
                                showBlockDialog = true
                                showThreeDotsMenu = false
                            },
                            onReport = {
                                showReportDialog = true
                                showThreeDotsMenu = false
                            }
                        )
                    }
                }
            )
        }
    ) { paddingValues ->
        if (isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                // A small spinner centred in the space the Scaffold leaves inside its padding.
                CircularProgressIndicator(modifier = Modifier.size(16.dp))
            }
        } else {
            // The fixed 80dp bottom padding keeps the last posts from sitting at the screen's
            // bottom edge.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentPadding = PaddingValues(bottom = 80.dp) // 하단 여백 추가
            ) {
                // Profile section with photo, stats, and buttons
                item {
                    // Show OtherUserProfileSection if profile exists
                    Log.d("OtherUserProfile", "[IMAGE] 프로필 표시 시도 - userData exists: ${userData != null}, profileImage: ${userData?.profileImage}")
                    // userData is read with !! because state delegates do not smart-cast, even
                    // after this null check.
                    if (userData != null) {
                        OtherUserProfileSection(
                            userData = userData!!,
                            interestedCountries = interestedCountries,
                            localTime = userLocalTime,
                            timezone = userTimezone,
                            isFollowing = isFollowing,
                            onSendMessage = { onSendMessage(userId) },
                            onFollowToggle = {
                                scope.launch {
                                    (if (isFollowing) otherUserProfileViewModel.unfollowUser(userId) else otherUserProfileViewModel.followUser(userId)).isSuccess.let { success ->
                                        if (success) {
                                            // The new count is based on the old isFollowing, so
                                            // this line must run before the flip below. For
                                            // example, following with 10 followers and a
                                            // successful unfollow gives 9, then isFollowing
                                            // becomes false. The change is local only and nothing
                                            // is reloaded. A failed request leaves both values
                                            // unchanged.
                                            userData = userData?.let { it.copy(followers = it.followers + if (isFollowing) -1 else 1) }
                                            isFollowing = !isFollowing
                                        }
                                    }
                                }
                            },
                            onAvatarClick = {
                                if (userData?.profileImage != null) {
                                    // A tap on an avatar without an image URL does nothing.
                                    showFullScreenImage = true
                                }
                            }
                        )
                    }
                }
                
                // Stats section (게시물, 팔로워, 팔로잉)
                item {
                    // These are the same counts the header row shows, read from the same userData,
                    // so a follow toggle updates both.
                    userData?.let { data ->
                        MyPageStatsSection(
                            followers = data.followers,
                            following = data.following,
                            postCount = data.postCount
                        )
                    }
                }
                
                // 게시물 섹션
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp)
                    ) {
                        // 사용자 게시물 리스트
                        if (userPosts.isNotEmpty()) {
                            // Tag, country and comment-tag taps get empty lambdas, so they have no
                            // effect on this screen.
                            PostsGrid(
                                posts = userPosts,
                                onPostClick = onPostClick,
                                onTagClick = { tag -> },
                                onCountryClick = { country -> },
                                onCommentTagClick = { tag -> }
                            )
                        } else {
                            // 게시물이 없는 경우
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 32.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Top
                            ) {
                                // Shown for a user with no posts, and also after a failed post
                                // load or for a signed-out viewer, since all of these leave
                                // userPosts empty.
                                Text(
                                    text = "아직 게시물이 없습니다.",
                                    style = MaterialTheme.typography.bodyMedium.copy(
                                        fontWeight = FontWeight.Normal
                                    ),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                    }
                }
                
            }
        }
    }
    
    // 전체화면 이미지 보기
    if (showFullScreenImage && userData?.profileImage != null) {
        // The outer condition repeats the same non-null check as onAvatarClick, which is what the
        // two !! operators rely on. The viewer gets a one-item image list.
        UnifiedMediaViewer(
            mediaItems = listOf(MediaEntry(MediaType.IMAGE, userData!!.profileImage!!)),
            onDismiss = { showFullScreenImage = false }
        )
    }
    
}

/**
 * Header with no state of its own. Everything comes from its parameters except the ticking clock
 * text from rememberUserLocalTime. The follow button's label and colors depend only on
 * isFollowing, and the click handlers on the three counts do nothing.
 */
@Composable
fun OtherUserProfileSection(
    userData: UserProfileData,
    interestedCountries: List<String> = emptyList(),
    localTime: String? = null,
    timezone: String? = null,
    isFollowing: Boolean,
    onSendMessage: () -> Unit,
    onFollowToggle: () -> Unit,
    onAvatarClick: () -> Unit = {}
) {
    // Returns either an empty string or the current time with a clock prefix, refreshed every
    // minute while a timezone is known.
    val localTimeState = rememberUserLocalTime(localTime, timezone)
    
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        // First row: Avatar and Stats
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 86dp avatar. Whether an image exists is left to ProfileAvatar, and the caller's
            // onAvatarClick decides whether a tap does anything.
            ProfileAvatar(
                imageUrl = userData.profileImage,
                size = 86.dp,
                nickname = userData.nickname,
                onClick = onAvatarClick
            )
            
            Spacer(Modifier.width(28.dp))
            
            // Central stats
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Empty click lambdas, so tapping a count does nothing in this header.
                MyPageCount(userData.postCount, "Posts") { }
                MyPageCount(userData.followers, "Followers") { }
                MyPageCount(userData.following, "Following") { }
            }
        }
        
        Spacer(Modifier.height(12.dp))
        
        // Nickname + time + country flag
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The loader already replaces a missing nickname, so this fallback only applies to a
            // nickname that is stored as blank. The country is shown after it as a flag, or as its
            // raw code when getCountryFlag returns null.
            Text(
                text = userData.nickname.ifBlank { "User" },
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
            )
            
            // 국적 국기를 닉네임 바로 옆에 표시
            userData.country?.let { country ->
                Text(
                    text = getCountryFlag(country) ?: country,
                    style = MaterialTheme.typography.titleSmall
                )
            }
            
            // Show local time if available
            if (localTimeState.isNotEmpty()) {
                // Hidden when rememberUserLocalTime returns an empty string, which happens when
                // there is neither a stored time nor a valid timezone.
                Text(
                    text = "• $localTimeState",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        
        // Handle
        Text(
            text = userData.handle,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        
        // Show interested countries below handle
        if (interestedCountries.isNotEmpty()) {
            // This block appears only when the list has at least one entry, so there is no stray
            // spacing for users without interests.
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The first six codes are shown in stored order. Any code without a flag mapping
                // is shown as its raw code.
                interestedCountries.take(6).forEach { countryCode ->
                    Text(
                        text = getCountryFlag(countryCode) ?: countryCode,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // Counts the codes that were cut off. For example, 9 codes show six flags plus
                // "+3". Exactly 6 codes show no suffix.
                if (interestedCountries.size > 6) {
                    Text(
                        text = "+${interestedCountries.size - 6}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
        
        Spacer(Modifier.height(16.dp))
        
        // Action buttons
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons use weight 1f, so they split the row evenly after the 8dp gap.
            OutlinedButton(
                onClick = onSendMessage,
                modifier = Modifier
                    .weight(1f)
                    .height(36.dp),
                shape = RoundedCornerShape(8.dp),
                contentPadding = PaddingValues(0.dp)
            ) { 
                Text("Message")
            }
            
            // When following, the button uses theme surfaceVariant colors. Otherwise it uses a
            // fixed container color with white text.
            Button(
                onClick = onFollowToggle,
                modifier = Modifier
                    .weight(1f)
                    .height(36.dp),
                shape = RoundedCornerShape(8.dp),
                colors = if (isFollowing) {
                    ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant,
                        contentColor = MaterialTheme.colorScheme.onSurface
                    )
                } else {
                    ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF3797F0),
                        contentColor = Color.White
                    )
                },
                contentPadding = PaddingValues(0.dp)
            ) { 
                Text(
                    text = if (isFollowing) "Following" else "Follow",
                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold)
                )
            }
        }
    }
}

/**
 * Renders nothing for a null profile or for a null or empty bio. A bio that is only whitespace
 * still renders.
 */
@Composable
internal fun BioSection(userData: UserProfileData?) {
    val data = userData ?: return
    if (!data.bio.isNullOrEmpty()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            Text(
                text = data.bio,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}

/**
 * A stateless menu. Its three flags only choose between two icon variants for their items, and the
 * labels never change. Every click is passed to the caller, which must close the menu itself.
 */
@Composable
internal fun ThreeDotsMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    isBlockingPosts: Boolean,
    isHidingMyPosts: Boolean,
    isNotificationsMuted: Boolean,
    onPostsNotInterested: () -> Unit,
    onDontShowMyPosts: () -> Unit,
    onTurnOffNotifications: () -> Unit,
    onBlock: () -> Unit,
    onReport: () -> Unit
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss
    ) {
        DropdownMenuItem(
            text = { Text("Posts not interested") },
            onClick = onPostsNotInterested,
            leadingIcon = { 
                Icon(
                    if (isBlockingPosts) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                    contentDescription = null
                )
            }
        )
        
        DropdownMenuItem(
            text = { Text("Don't show my posts") },
            onClick = onDontShowMyPosts,
            leadingIcon = { 
                Icon(
                    if (isHidingMyPosts) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                    contentDescription = null
                )
            }
        )
        
        DropdownMenuItem(
            text = { Text("Turn off notifications") },
            onClick = onTurnOffNotifications,
            leadingIcon = { 
                Icon(
                    if (isNotificationsMuted) Icons.Filled.Notifications else Icons.Filled.NotificationsOff,
                    contentDescription = null
                )
            }
        )
        
        // Separates the three toggle items from the block and report actions.
        HorizontalDivider()
        
        DropdownMenuItem(
            text = { Text("Block") },
            onClick = onBlock,
            leadingIcon = { 
                Icon(Icons.Filled.Block, contentDescription = null)
            }
        )
        
        DropdownMenuItem(
            text = { Text("Report") },
            onClick = onReport,
            leadingIcon = { 
                Icon(Icons.Filled.Report, contentDescription = null)
            }
        )
    }
}

/**
 * The confirm button only calls onConfirm. The dialog never closes itself, so the caller must
 * clear its flag.
 */
@Composable
private fun BlockUserDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Block User") },
        text = { Text("Block this user? They won't be able to see your profile or posts, and you won't see theirs.") },
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
            ) { Text("Block") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        }
    )
}

/**
 * The chosen reason lives only in this dialog. It is forgotten whenever the dialog leaves
 * composition, so each time it opens there is no selection. Report stays disabled until a reason
 * is picked, because the empty start value fails the isNotEmpty check.
 */
@Composable
private fun ReportUserDialog(
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    var selectedReason by remember { mutableStateOf("") }
    
    // Rebuilt on every recomposition. Selection works by comparing strings, so each reason must be
    // unique.
    val reportReasons = listOf(
        "Adult content",
        "Spam",
        "Fraud or scam", 
        "Hate speech or discrimination",
        "Religious, political or controversial topics",
        "Social media marketing or advertising",
        "Harassment or bullying",
        "Impersonation",
        "Other policy violation"
    )
    
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Report User") },
        text = {
            Column {
                Text("신고 사유를 선택해주세요:")
                Spacer(modifier = Modifier.height(8.dp))
                
                // Tapping the whole row or the radio button sets the same reason, so either one
                // selects it.
                reportReasons.forEach { reason ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { selectedReason = reason }
                            .padding(vertical = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(
                            selected = selectedReason == reason,
                            onClick = { selectedReason = reason }
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(reason)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(selectedReason) },
                enabled = selectedReason.isNotEmpty(),
                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
            ) { Text("Report") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        }
    )
}

// Additional functions for time and settings
private fun getCurrentTimeInTimezone(timezone: String): String {
    // The pattern "a h:mm" gives the day-period marker first and then a 12-hour time. For example,
    // 14:05 becomes "PM 2:05" in an English default locale. An unknown zone id makes ZoneId.of
    // throw, and the result is an empty string after logging.
    return try {
        val formatter = DateTimeFormatter.ofPattern("a h:mm", Locale.getDefault())
        ZonedDateTime.now(ZoneId.of(timezone)).format(formatter)
    } catch (e: Exception) {
        Log.e("OtherUserProfile", "Failed to get time for timezone: $timezone", e)
        ""
    }
}

@Composable
private fun rememberUserLocalTime(localTime: String?, timezone: String?): String {
    // The starting text is the stored local time or an empty string. remember has no key here, so
    // a later change to localTime does not reset it.
    var currentTime by remember { mutableStateOf(localTime ?: "") }
    
    // When the timezone is non-null, the first pass replaces the stored text right away and then
    // refreshes it every minute. The loop restarts when the timezone changes and is cancelled when
    // the header leaves composition. A null timezone leaves the stored text unchanged.
    LaunchedEffect(timezone) {
        if (timezone != null) {
            while (true) {
                currentTime = getCurrentTimeInTimezone(timezone)
                delay(60000) // Update every minute
            }
        }
    }
    
    // An invalid zone produces an empty string, which hides the label in the header.
    return if (currentTime.isNotEmpty()) "🕐 $currentTime" else ""
}

/**
 * Uses a merged set, so writing one flag keeps the others in the same document. For example,
 * saving blockPosts=true leaves hideMyPosts unchanged, and the document is created if it does not
 * exist. It returns without waiting, and does nothing when nobody is signed in.
 */
internal fun saveUserSetting(key: String, value: Boolean, targetUserId: String) {
    val currentUser = FirebaseAuth.getInstance().currentUser
    if (currentUser != null) {
        FirebaseFirestore.getInstance()
            .collection("users").document(currentUser.uid)
            .collection("userSettings").document(targetUserId)
            .set(mapOf(key to value), SetOptions.merge())
            .addOnFailureListener { e ->
                Log.e("OtherUserProfileScreen", "Failed to save user setting", e)
            }
    }
}
