/*
 * Shows the signed-in user's own posts and lets them hide, unhide or delete each one.
 * MyPostsScreen loads posts from the Firestore "posts" collection by two owner fields, fills
 * missing author details from the user's "users" document, sorts them newest first and keeps them
 * in local Compose state. Delete and privacy changes update that list first and then write to
 * Firestore in a background coroutine. MyPostItem wraps the shared PostCard with a private marker
 * and a MyPostMenu overlay, whose callbacks route back to the screen, and formatTimeAgo turns
 * creation times into relative labels.
 */
package com.lanrivan.spiderdesk.feature.me

import android.util.Log
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ChangeHistory
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.feature.post.PostCard
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Screen entry point; onBack handles the top bar arrow and onPostClick receives the clicked post's
 * id. The loading, empty or list state is picked from isLoading and myPosts, and a delete
 * confirmation dialog is shown while showDeleteDialog holds a post.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyPostsScreen(
    onBack: () -> Unit,
    onPostClick: (String) -> Unit = {}
) {
    // The Firestore and auth handles are read on every recomposition; currentUser is sampled at
    // each composition, and its uid keys the load effect below.
    val db = Firebase.firestore
    val auth = FirebaseAuth.getInstance()
    val currentUser = auth.currentUser
    
    // The only source of the displayed list; loading, deleting and toggling all assign a new list
    // instead of mutating, so Compose sees each change.
    var myPosts by remember { mutableStateOf<List<Post>>(emptyList()) }
    // Starts true so the spinner shows before the load effect first runs; every path through that
    // effect sets it to false.
    var isLoading by remember { mutableStateOf(true) }
    // Holds the post awaiting delete confirmation; null means no dialog is shown.
    var showDeleteDialog by remember { mutableStateOf<Post?>(null) }

    // Removes the post from the list at once, so the row disappears before Firestore answers.
    // Matching is by id, so every entry with that id is dropped. The document delete then runs in
    // a coroutine, and a failure is only logged.
    fun deletePost(post: Post) {
        // 로컬 리스트에서 삭제
        myPosts = myPosts.filter { it.id != post.id }

        GlobalScope.launch {
            try {
                // Firebase에서 게시물 삭제
                db.collection("posts").document(post.id).delete().await()
                
                Log.d("MyPostsScreen", "Post deleted: ${post.id}")
                
            } catch (e: Exception) {
                Log.e("MyPostsScreen", "Failed to delete post", e)
            }
        }
    }

    // Flips isPublic optimistically: the matching entry is replaced by a copy with the opposite
    // flag, then only that one field is written with update, leaving the document's other fields
    // untouched.
    fun togglePrivacy(post: Post) {
        val updatedPost = post.copy(isPublic = !post.isPublic)
        myPosts = myPosts.map { 
            if (it.id == post.id) updatedPost else it 
        }
        
        // A failed update is logged and the local list goes back to the previous value.
        GlobalScope.launch {
            try {
                // Firebase에서 공개/비공개 상태 업데이트
                db.collection("posts").document(post.id)
                    .update("isPublic", updatedPost.isPublic)
                    .await()
                
                Log.d("MyPostsScreen", "Post privacy updated: ${post.id} -> ${updatedPost.isPublic}")
                
            } catch (e: Exception) {
                Log.e("MyPostsScreen", "Failed to update post privacy", e)
                myPosts = myPosts.map { if (it.id == post.id) post else it }
            }
        }
    }

    // 내가 작성한 게시글 가져오기
    LaunchedEffect(currentUser?.uid) {
        // With no signed-in user nothing is fetched and the spinner stops. The effect reruns
        // whenever the uid changes.
        currentUser?.uid?.let { uid ->
            try {
                // authorId로 검색
                val authorIdResults = db.collection("posts")
                    .whereEqualTo("authorId", uid)
                    .get()
                    .await()
                
                // userId로도 검색
                val userIdResults = db.collection("posts")
                    .whereEqualTo("userId", uid)
                    .get()
                    .await()
                
                // 중복 제거하면서 합치기
                val allDocs = (authorIdResults.documents + userIdResults.documents)
                    .distinctBy { it.id }
                
                // The merged count: a document whose authorId and userId both equal uid comes back
                // from both queries but is counted once, because distinctBy keeps the first copy,
                // the one from the authorId query.
                Log.d("MyPostsScreen", "Found ${allDocs.size} posts for user $uid")
                
                // 사용자 정보 가져오기
                val userDoc = db.collection("users").document(uid).get().await()
                // The signed-in user's profile, used only as a fallback for author fields a post
                // document lacks; userData is null when the user document does not exist.
                val userData = userDoc.data
                
                // 게시물 데이터 파싱
                myPosts = allDocs.mapNotNull { document ->
                    try {
                        // A document without data is skipped, and any exception while reading its
                        // fields drops just that post, so one malformed document does not fail the
                        // whole load.
                        val data = document.data ?: return@mapNotNull null
                        
                        // createdAt 필드에서 시간 가져오기
                        val createdAt = data["createdAt"] as? Timestamp
                        // A post with no createdAt Timestamp gets the current time, so it sorts to
                        // the top and is labelled as just posted.
                        val actualTimestamp = createdAt?.toDate()?.time ?: System.currentTimeMillis()
                        
                        // Each post is paired with its timestamp so the list can be sorted by time
                        // and then unwrapped. Every field prefers the post document, then the user
                        // profile, then a default; for example a profile handle "spider" becomes
                        // "@spider" while "@spider" is kept. Firestore integers arrive as Long, so
                        // counts are narrowed with toInt, and lastBumpedAt falls back from a Long
                        // field to the updatedAt Timestamp in milliseconds, then to 0.
                        actualTimestamp to Post(
                            id = document.id,
                            authorId = data["authorId"] as? String ?: data["userId"] as? String ?: "",
                            authorName = data["authorName"] as? String ?: userData?.get("nickname") as? String ?: "나",
                            authorHandle = data["authorHandle"] as? String
                                ?: (userData?.get("handle") as? String)?.let { if (it.startsWith("@")) it else "@$it" },
                            authorPhotoUrl = data["authorPhotoUrl"] as? String ?: userData?.get("profileImage") as? String,
                            timeLabel = formatTimeAgo(actualTimestamp),
                            country = data["country"] as? String ?: userData?.get("country") as? String,
                            content = data["content"] as? String ?: "",
                            imageUrls = data["imageUrls"] as? List<String> ?: emptyList(),
                            imageThumbUrls = data["imageThumbUrls"] as? List<String> ?: emptyList(),
                            videoUrls = data["videoUrls"] as? List<String> ?: emptyList(),
                            videoThumbUrls = data["videoThumbUrls"] as? List<String> ?: emptyList(),
                            videoDurations = data["videoDurations"] as? List<Long> ?: emptyList(),
                            audioUrls = data["audioUrls"] as? List<String> ?: emptyList(),
                            docUrls = data["docUrls"] as? List<String> ?: emptyList(),
                            likeCount = (data["likeCount"] as? Long)?.toInt() ?: 0,
                            commentCount = (data["commentCount"] as? Long)?.toInt() ?: 0,
                            likedByMe = false,
                            isPublic = data["isPublic"] as? Boolean ?: true,
                            type = data["type"] as? String ?: "story",
                            price = data["price"] as? String,
                            location = data["location"] as? String,
                            userLocation = data["userLocation"] as? String,
                            marketTitle = data["marketTitle"] as? String,
                            marketDescription = data["marketDescription"] as? String,
                            isFree = data["isFree"] as? Boolean ?: false,
                            acceptOffer = data["acceptOffer"] as? Boolean ?: true,
                            tradeStatus = data["tradeStatus"] as? String ?: "selling",
                            lastBumpedAt = data["lastBumpedAt"] as? Long
                                ?: (data["updatedAt"] as? Timestamp)?.toDate()?.time ?: 0L
                        )
                    } catch (e: Exception) {
                        // Returning null makes mapNotNull leave out the broken document instead of
                        // aborting the list.
                        Log.e("MyPostsScreen", "Error parsing post", e)
                        null
                    }
                }.sortedByDescending { it.first } // 생성 시간 기준 최신순 정렬
                    .map { it.second }
                
                Log.d("MyPostsScreen", "Successfully loaded ${myPosts.size} posts")
                
                // 시간 정렬 확인을 위한 로그
                if (myPosts.isNotEmpty()) {
                    Log.d("MyPostsScreen", "First post time: ${myPosts.first().timeLabel}")
                    Log.d("MyPostsScreen", "Last post time: ${myPosts.last().timeLabel}")
                }
                
                isLoading = false
            } catch (e: Exception) {
                // A failed query or user fetch leaves myPosts as it was, so with nothing loaded
                // earlier the empty state is shown.
                Log.e("MyPostsScreen", "Error loading my posts", e)
                isLoading = false
            }
        } ?: run { isLoading = false }
    }

    // The title shows a count only after loading, e.g. "My Posts (3)" for three posts; since it
    // reads myPosts, a delete lowers the count at once.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(if (isLoading) "My Posts" else "My Posts (${myPosts.size})")
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "뒤로가기")
                    }
                }
            )
        }
    ) { paddingValues ->
        when {
            // The order of the when branches matters: while loading the list is still empty, so
            // isLoading must be checked before the empty test.
            isLoading -> {
                // 로딩 상태
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        CircularProgressIndicator()
                        Text(
                            text = "Loading posts...",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            // Also reached after a failed load or when no user is signed in, since both end with
            // an empty list.
            myPosts.isEmpty() -> {
                // 게시물이 없는 상태
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(
                            text = "No posts yet",
                            style = MaterialTheme.typography.headlineSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(
                            text = "Write your first post!",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            else -> {
                // 게시물 목록
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    contentPadding = PaddingValues(vertical = 8.dp)
                ) {
                    // The lambdas capture this row's post, so the menu acts on the post as it was
                    // when the row was composed; togglePrivacy copies that snapshot.
                    items(myPosts) { post ->
                        MyPostItem(
                            post = post,
                            onPostClick = { onPostClick(post.id) },
                            onDeleteClick = { showDeleteDialog = post },
                            onTogglePrivacy = {
                                // 공개/비공개 전환
                                togglePrivacy(post)
                            }
                        )
                    }
                }
            }
        }
    }
        
    // 삭제 확인 다이얼로그
    val postToDelete = showDeleteDialog
    // Copied into a local val so the smart cast to non-null holds inside the dialog lambdas.
    // Confirm calls deletePost before clearing the state, and dismiss or Cancel clears it without
    // deleting.
    if (postToDelete != null) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = null },
            title = { 
                Text("Delete post")
            },
            text = { 
                Text("Are you sure you want to delete this post?")
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        // 게시물 삭제 실행
                        deletePost(postToDelete)
                        showDeleteDialog = null
                    },
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.error
                    )
                ) {
                    Text("Delete")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showDeleteDialog = null }
                ) {
                    Text("Cancel")
                }
            }
        )
    }
}

/**
 * One list row: a private marker when needed, above the shared card, with the owner menu drawn
 * over the card's top end corner. The card's own menu is turned off so only MyPostMenu appears.
 */
@Composable
private fun MyPostItem(
    post: Post,
    onPostClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onTogglePrivacy: () -> Unit
) {
    Column {
        // 비공개 표시
        if (!post.isPublic) {
            // Composed only when isPublic is false, so public posts get no extra row above their
            // card.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    imageVector = Icons.Outlined.VisibilityOff,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = "Private post",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        
        // 게시물 카드와 우측 상단 메뉴
        Box {
            PostCard(
                post = post,
                onClick = onPostClick,
                showMenu = false
            )
            
            // Placed after PostCard inside the Box, so it is drawn over the card and takes taps in
            // that corner.
            MyPostMenu(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp),
                post = post,
                onDeleteClick = onDeleteClick,
                onTogglePrivacy = onTogglePrivacy
            )
        }
    }
}

/**
 * Owner menu for a single post. Change status and Bump up appear only when type is "market", while
 * the privacy and delete entries appear for every post. Each entry runs its callback and then
 * closes the menu.
 */
@Composable
private fun MyPostMenu(
    modifier: Modifier = Modifier,
    post: Post,
    onDeleteClick: () -> Unit,
    onTogglePrivacy: () -> Unit,
    onChangeStatus: () -> Unit = {},
    onBumpUp: () -> Unit = {}
) {
    // Kept per menu instance, so opening one post's menu leaves the others closed.
    var menuExpanded by remember { mutableStateOf(false) }
    
    Box(modifier = modifier) {
        IconButton(onClick = { menuExpanded = true }) {
            Icon(Icons.Filled.ChangeHistory, contentDescription = "게시물 메뉴")
        }

        // The privacy entry's label and icon follow isPublic: a public post offers "Make private"
        // with the crossed-out eye, a private one offers "Make public" with the open eye.
        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { menuExpanded = false },
            modifier = Modifier.background(Color.White)
        ) {
            // 중고거래 게시글인 경우에만 추가 메뉴 표시
            if (post.type == "market") {
                DropdownMenuItem(
                    text = { Text("Change status") },
                    onClick = { 
                        onChangeStatus()
                        menuExpanded = false
                    },
                    modifier = Modifier.height(40.dp),
                    leadingIcon = { Icon(Icons.Filled.Edit, contentDescription = null) }
                )
                DropdownMenuItem(
                    text = { Text("Bump up") },
                    onClick = { 
                        onBumpUp()
                        menuExpanded = false
                    },
                    modifier = Modifier.height(40.dp),
                    leadingIcon = { Icon(Icons.Filled.Refresh, contentDescription = null) }
                )
            }
            
            // 공개/비공개 전환
            DropdownMenuItem(
                text = { Text(if (post.isPublic) "Make private" else "Make public") },
                onClick = { 
                    onTogglePrivacy()
                    menuExpanded = false
                },
                modifier = Modifier.height(40.dp),
                leadingIcon = {
                    Icon(
                        if (post.isPublic) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
                        contentDescription = null
                    )
                }
            )
            
            // 삭제
            DropdownMenuItem(
                text = { Text("Delete") },
                onClick = { 
                    onDeleteClick()
                    menuExpanded = false
                },
                modifier = Modifier.height(40.dp),
                leadingIcon = { Icon(Icons.Filled.Delete, contentDescription = null) }
            )
        }
    }
}

/**
 * Turns an epoch-millisecond time into a relative label using integer division, so values round
 * down; months count as 30 days and years as 365.
 */
internal fun formatTimeAgo(timestamp: Long): String {
    val now = System.currentTimeMillis()
    // A future timestamp gives a negative diff, which falls into the first branch and reads as
    // just now.
    val diff = now - timestamp
    
    // Branches are checked from the shortest span up; a post 90 minutes old has diff 5,400,000 ms,
    // fails the minute and hour tests, passes the day test, and 5,400,000 / 3,600,000 gives 1
    // hour.
    return when {
        diff < 60 * 1000 -> "방금 전"
        diff < 60 * 60 * 1000 -> "${diff / (60 * 1000)}분 전"
        diff < 24 * 60 * 60 * 1000 -> "${diff / (60 * 60 * 1000)}시간 전"
        // The L suffix keeps 30 days in milliseconds (2,592,000,000) from overflowing Int; the
        // shorter spans fit in Int.
        diff < 30L * 24 * 60 * 60 * 1000 -> "${diff / (24 * 60 * 60 * 1000)}일 전"
        // From 30 days up to a year the value is divided by 30 days: 45 days gives 1 month, and
        // 364 days gives 12 months before the year branch takes over.
        diff < 365L * 24 * 60 * 60 * 1000 -> "${diff / (30L * 24 * 60 * 60 * 1000)}개월 전"
        else -> "${diff / (365L * 24 * 60 * 60 * 1000)}년 전"
    }
}
