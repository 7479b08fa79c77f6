/*
 * Shows the signed-in user's recently viewed posts. It reads up to 50 entries from the user's
 * viewHistory subcollection, newest first, then fetches each referenced post document in turn and
 * turns it into a Post whose time label is the view time rather than the post time. The
 * LaunchedEffect is the only writer of viewedPosts and isLoading, and the Scaffold reads them to
 * choose between a spinner, an empty message or the list.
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
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
 * onPostClick receives the Firestore document id of the tapped post, and by default it does
 * nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ViewHistoryScreen(
    onBack: () -> Unit,
    onPostClick: (String) -> Unit = {},
) {
    val firestore = Firebase.firestore
    val auth = FirebaseAuth.getInstance()
    // currentUser is read again on each composition, so the effect below restarts only when a
    // recomposition sees a different uid.
    val currentUser = auth.currentUser
    
    var viewedPosts by remember { mutableStateOf<List<Post>>(emptyList()) }
    // This starts true so the first frame shows the spinner instead of briefly flashing the
    // empty-history message.
    var isLoading by remember { mutableStateOf(true) }
    
    // Keying on the uid cancels any running load and starts a new one when the user changes; a
    // null key is still a valid key.
    LaunchedEffect(currentUser?.uid) {
        // With nobody signed in the list stays empty and loading ends, so the empty state is
        // shown.
        val userId = currentUser?.uid ?: run {
            isLoading = false
            return@LaunchedEffect
        }
        try {
            // Ordering by viewedAt descending plus limit(50) keeps only the 50 newest entries;
            // Firestore leaves out documents that lack the ordered field.
            val viewsSnapshot = firestore.collection("users").document(userId)
                .collection("viewHistory")
                .orderBy("viewedAt", Query.Direction.DESCENDING)
                .limit(50)
                .get()
                .await()
            
            // Each history entry is resolved to its post; entries that fail to load are skipped
            val posts = viewsSnapshot.documents.mapNotNull { viewDoc ->
                try {
                    // A history entry without a postId is dropped instead of failing the whole
                    // list.
                    val postId = viewDoc.getString("postId") ?: return@mapNotNull null
                    // A missing timestamp becomes 0, which formatViewedTime always reports as
                    // "Viewed long ago".
                    val viewedAt = viewDoc.getTimestamp("viewedAt")?.toDate()?.time ?: 0L
                    // Each post is fetched one after another inside mapNotNull, so 50 entries mean
                    // up to 50 sequential reads, and the result keeps the history order. Deleted
                    // posts fall to the else branch and are skipped.
                    val postDoc = firestore.collection("posts").document(postId).get().await()
                    if (postDoc.exists()) {
                        val data = postDoc.data ?: return@mapNotNull null
                        // Several fields fall back to alternate names, for example authorId then
                        // userId, or likeCount then likes. Counts are cast to Long because
                        // Firestore returns whole numbers as Long, so a count stored as a Double
                        // reads as 0.
                        Post(
                            id = postDoc.id,
                            authorId = data["authorId"] as? String ?: data["userId"] as? String ?: "",
                            authorName = data["authorName"] as? String ?: "Unknown",
                            authorPhotoUrl = data["authorPhotoUrl"] as? String,
                            authorHandle = data["authorHandle"] as? String,
                            timeLabel = formatViewedTime(viewedAt),
                            country = data["country"] as? String,
                            content = data["content"] as? String ?: "",
                            imageUrls = (data["imageUrls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                            imageThumbUrls = (data["imageThumbUrls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                            videoUrls = (data["videoUrls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                            videoThumbUrls = (data["videoThumbUrls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                            likeCount = (data["likeCount"] as? Long ?: data["likes"] as? Long)?.toInt() ?: 0,
                            commentCount = (data["commentCount"] as? Long ?: data["comments"] as? Long)?.toInt() ?: 0,
                            type = data["type"] as? String ?: "story",
                            price = data["price"] as? String,
                            marketTitle = data["marketTitle"] as? String,
                            isFree = data["isFree"] as? Boolean ?: false,
                            tradeStatus = data["tradeStatus"] as? String ?: "selling",
                        )
                    } else null
                } catch (e: Exception) {
                    // Rethrowing cancellation lets a uid change or leaving the screen stop the
                    // loop, instead of logging it as a failed post and carrying on.
                    if (e is CancellationException) throw e
                    Log.w("ViewHistoryScreen", "Error loading viewed post ${viewDoc.id}", e)
                    null
                }
            }
            // The list is assigned once after every fetch finishes, so it appears all at once
            // rather than filling in as posts arrive.
            viewedPosts = posts
        } catch (e: Exception) {
            // If the history query itself fails, viewedPosts keeps its previous value, which is
            // empty on first load, so the empty message shows.
            Log.e("ViewHistoryScreen", "Error loading view history", e)
        } finally {
            // Running in finally clears the spinner on success and on failure alike.
            isLoading = false
        }
    }
    
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(if (!isLoading && viewedPosts.isNotEmpty()) "Recently Viewed" else "View History")
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack,
                        contentDescription = "Back",
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        if (isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    CircularProgressIndicator()
                    Text(
                        text = "Loading history...",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        } else if (viewedPosts.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Icon(
                        imageVector = Icons.Outlined.History,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Text(
                        text = "No recently viewed posts",
                        style = MaterialTheme.typography.headlineSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Text(
                        text = "Posts you view will appear here",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
            ) {
                items(viewedPosts) { post ->
                    PostCard(post = post, onClick = { onPostClick(post.id) })
                }
            }
        }
    }
}

/**
 * Turns a view time in epoch milliseconds into a relative label, using integer division so values
 * truncate. For example, a diff of 5,400,000 ms gives 5400000 / 3600000 = 1 and "Viewed 1h ago".
 */
private fun formatViewedTime(timestamp: Long): String {
    val now = System.currentTimeMillis()
    // A timestamp in the future gives a negative diff, which falls into the first branch and reads
    // "just now".
    val diff = now - timestamp
    return when {
        // The thresholds are one minute, one hour, one day and 30 days, all expressed in
        // milliseconds.
        diff < 60000 -> "Viewed just now"
        diff < 3600000 -> "Viewed ${diff / 60000}m ago"
        diff < 86400000 -> "Viewed ${diff / 3600000}h ago"
        // 2592000000 is beyond the Int range, so this comparison uses a Long literal; anything
        // from 30 days up falls to the else branch.
        diff < 2592000000 -> "Viewed ${diff / 86400000}d ago"
        else -> "Viewed long ago"
    }
}
