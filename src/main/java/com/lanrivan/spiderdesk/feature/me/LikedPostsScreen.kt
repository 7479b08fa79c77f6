/*
 * Shows the signed-in user's liked posts, loading them from Firestore each time the user id
 * changes. A LaunchedEffect keyed on the uid reads up to 50 entries from the user's likedPosts
 * subcollection, newest first. It then fetches each referenced post document and maps its fields
 * into Post objects, using defaults for fields that are missing or have the wrong type. Two
 * remembered state values, the post list and a loading flag, decide what the Scaffold body shows:
 * a spinner, an empty-state message or a LazyColumn of PostCard rows. formatLikedTime turns each
 * like's timestamp into the card's relative time label.
 */
package com.lanrivan.spiderdesk.feature.me

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.feature.post.PostCard
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await

/**
 * onPostClick receives the post document id, not the id of the like entry, and does nothing by
 * default.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LikedPostsScreen(
    onBack: () -> Unit,
    onPostClick: (String) -> Unit = {}
) {
    val firestore = Firebase.firestore
    val auth = FirebaseAuth.getInstance()
    // The user is read during composition, and the effect below uses this captured value rather
    // than reading FirebaseAuth again.
    val currentUser = auth.currentUser

    var likedPosts by remember { mutableStateOf<List<Post>>(emptyList()) }
    // Starts as true so the first frame shows the spinner rather than the "No liked posts yet"
    // message.
    var isLoading by remember { mutableStateOf(true) }

    // Fetch liked posts
    LaunchedEffect(currentUser?.uid) {
        // With no signed-in user, clearing the flag is what makes the empty state appear instead
        // of an endless spinner.
        if (currentUser == null) {
            isLoading = false
            return@LaunchedEffect
        }
        val userId = currentUser.uid ?: return@LaunchedEffect

        try {
            // Firestore's orderBy leaves out like entries that have no likedAt field, so those
            // never reach the list.
            val likedPostsSnapshot = firestore.collection("users")
                .document(userId)
                .collection("likedPosts")
                .orderBy("likedAt", Query.Direction.DESCENDING)
                .limit(50)
                .get()
                .await()

            // Posts are fetched one at a time, each awaited before the next, so the list keeps the
            // newest-first order of the likes. Up to 50 likes can mean up to 50 sequential reads.
            val posts = likedPostsSnapshot.documents.mapNotNull { likeDoc ->
                // A post that fails to load is skipped instead of aborting the whole list
                try {
                    val postId = likeDoc.getString("postId") ?: return@mapNotNull null
                    // A null timestamp becomes 0, which formatLikedTime turns into "Liked long
                    // ago" because the difference from now is far beyond 30 days.
                    val likedAt = likeDoc.getTimestamp("likedAt")?.toDate()?.time ?: 0L

                    val postDoc = firestore.collection("posts")
                        .document(postId)
                        .get()
                        .await()

                    // A like that points to a post that no longer exists is dropped from the list
                    // rather than shown as an empty card.
                    if (postDoc.exists()) {
                        val data = postDoc.data ?: return@mapNotNull null
                        // The authorId falls back to the "userId" field and then to an empty
                        // string. Counts are read as Long because Firestore returns whole numbers
                        // that way, so any other numeric type gives 0. The time label shows when
                        // the post was liked, not when it was posted.
                        Post(
                            id = postDoc.id,
                            authorId = data["authorId"] as? String ?: data["userId"] as? String ?: "",
                            authorName = data["authorName"] as? String ?: "Unknown",
                            authorPhotoUrl = data["authorPhotoUrl"] as? String,
                            authorHandle = data["authorHandle"] as? String,
                            timeLabel = formatLikedTime(likedAt),
                            location = data["country"] as? String,
                            content = data["content"] as? String ?: "",
                            imageUrls = (data["imageUrls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                            videoUrls = (data["videoUrls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                            imageThumbUrls = (data["imageThumbUrls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                            videoThumbUrls = (data["videoThumbUrls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                            likeCount = (data["likeCount"] as? Long)?.toInt() ?: 0,
                            commentCount = (data["commentCount"] as? Long)?.toInt() ?: 0,
                            likedByMe = true,
                            type = data["type"] as? String ?: "story",
                            price = data["price"] as? String,
                            marketTitle = data["marketTitle"] as? String,
                            isFree = (data["isFree"] as? Boolean) ?: false,
                            tradeStatus = data["tradeStatus"] as? String ?: "selling"
                        )
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so that leaving the screen or a uid change stops
                    // the loop instead of being logged as one failed post.
                    if (e is CancellationException) throw e
                    Log.w("LikedPostsScreen", "Error loading liked post ${likeDoc.id}", e)
                    null
                }
            }
            // The list is assigned once, after every post has been fetched, so the screen never
            // shows a partly loaded list.
            likedPosts = posts
        } catch (e: Exception) {
            // If the likedPosts query itself fails, the list keeps its previous value, which is
            // empty on first load, so the empty state is shown.
            Log.e("LikedPostsScreen", "Error loading liked posts", e)
        } finally {
            // Runs on success, on failure and on cancellation alike, so the spinner cannot stay up
            // after the effect ends.
            isLoading = false
        }
    }

    // The title leaves out the count while loading, so it never shows a misleading "(0)".
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = if (isLoading) "Liked Posts" else "Liked Posts (${likedPosts.size})",
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                }
            )
        }
    ) { paddingValues ->
        when {
            // Loading is checked before emptiness because the list starts empty, so the empty
            // message would otherwise show during the fetch.
            isLoading -> {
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
                            text = "Loading liked posts...",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
            likedPosts.isEmpty() -> {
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
                        Icon(
                            imageVector = Icons.Outlined.FavoriteBorder,
                            contentDescription = null,
                            modifier = Modifier.size(48.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(
                            text = "No liked posts yet",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.headlineSmall
                        )
                        Text(
                            text = "Posts you like will appear here",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
            else -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    contentPadding = PaddingValues(vertical = 8.dp)
                ) {
                    // Each card's click forwards post.id, which is the id of the post document.
                    items(likedPosts) { post ->
                        PostCard(post = post, onClick = { onPostClick(post.id) })
                    }
                }
            }
        }
    }
}

/**
 * Uses cut-offs of one minute, one hour, one day and 30 days (2,592,000,000 ms). Integer division
 * truncates, so 90 minutes (5,400,000 ms) shows as "Liked 1h ago". A timestamp in the future gives
 * a negative difference and falls into "Liked just now".
 */
private fun formatLikedTime(timestamp: Long): String {
    val diff = System.currentTimeMillis() - timestamp
    return when {
        diff < 60000 -> "Liked just now"
        diff < 3600000 -> "Liked ${diff / 60000}m ago"
        diff < 86400000 -> "Liked ${diff / 3600000}h ago"
        diff < 2592000000 -> "Liked ${diff / 86400000}d ago"
        else -> "Liked long ago"
    }
}
