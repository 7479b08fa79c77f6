/*
 * Shows the posts the signed-in user has commented on. An effect keyed on the user id reads up to
 * 50 entries from that user's commentedPosts subcollection, newest first. It then fetches each
 * referenced post document and maps its fields into a Post. Two pieces of Compose state, the post
 * list and a loading flag, choose what the Scaffold body shows: a spinner, an empty message or a
 * LazyColumn of PostCards. formatCommentedTime builds each card's time label from when the user
 * commented, not from when the post was made.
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
import androidx.compose.material.icons.outlined.ChatBubbleOutline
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
 * Tapping a card passes that post's id to onPostClick, which does nothing by default; the top
 * bar's back arrow calls onBack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommentedPostsScreen(
    onBack: () -> Unit,
    onPostClick: (String) -> Unit = {}
) {
    val firestore = Firebase.firestore
    // This is read again on every recomposition, but only a change in its uid restarts the loading
    // effect below.
    val currentUser = FirebaseAuth.getInstance().currentUser
    var commentedPosts by remember { mutableStateOf<List<Post>>(emptyList()) }
    // Loading starts as true, so the first frame shows the spinner rather than the empty state.
    var isLoading by remember { mutableStateOf(true) }

    // If the uid changes, Compose cancels the running load and starts a new one for the new uid.
    LaunchedEffect(currentUser?.uid) {
        // With no signed-in user, clearing the flag makes the empty state show, and nothing is
        // queried.
        val uid = currentUser?.uid ?: run {
            isLoading = false
            return@LaunchedEffect
        }
        try {
            // The await call suspends until the query finishes and throws if it fails, which sends
            // control to the outer catch.
            val snapshot = firestore.collection("users")
                .document(uid)
                .collection("commentedPosts")
                .orderBy("commentedAt", Query.Direction.DESCENDING)
                .limit(50)
                .get()
                .await()

            // Posts are fetched one at a time in query order, so the list keeps the newest-first
            // order at the cost of one extra read per entry.
            val posts = mutableListOf<Post>()
            for (doc in snapshot.documents) {
                // A document that fails to load is skipped
                try {
                    // An entry without a string postId is skipped.
                    val postId = doc.getString("postId") ?: continue
                    // A missing timestamp becomes 0, the epoch, so its label comes out as
                    // "Commented long ago".
                    val commentedAt = doc.getTimestamp("commentedAt")?.toDate()?.time ?: 0L

                    // Fetch the actual post data
                    val postDoc = firestore.collection("posts").document(postId).get().await()
                    // A post that no longer exists is left out without any log.
                    if (postDoc.exists()) {
                        val postData = postDoc.data ?: continue
                        // Each field is cast with as?, so a missing or wrongly typed value falls
                        // back to a default. authorId tries userId next, then an empty string.
                        // Counts are read as Long, the type Firestore gives for whole numbers, and
                        // then narrowed to Int.
                        val post = Post(
                            id = postDoc.id,
                            authorId = postData["authorId"] as? String ?: postData["userId"] as? String ?: "",
                            authorName = postData["authorName"] as? String ?: "Unknown",
                            authorPhotoUrl = postData["authorPhotoUrl"] as? String,
                            authorHandle = postData["authorHandle"] as? String,
                            content = postData["content"] as? String ?: "",
                            timeLabel = formatCommentedTime(commentedAt),
                            country = postData["country"] as? String,
                            likeCount = (postData["likeCount"] as? Long)?.toInt() ?: 0,
                            commentCount = (postData["commentCount"] as? Long)?.toInt() ?: 0,
                            imageUrls = (postData["imageUrls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                            imageThumbUrls = (postData["imageThumbUrls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                            videoUrls = (postData["videoUrls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                            videoThumbUrls = (postData["videoThumbUrls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                            type = postData["type"] as? String ?: "story",
                            price = postData["price"] as? String,
                            marketTitle = postData["marketTitle"] as? String,
                            isFree = postData["isFree"] as? Boolean ?: false,
                            tradeStatus = postData["tradeStatus"] as? String ?: "selling"
                        )
                        posts.add(post)
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so that leaving the screen or changing the uid
                    // stops the loop instead of being logged as a failed post.
                    if (e is CancellationException) throw e
                    Log.w("CommentedPostsScreen", "Error loading commented post ${doc.id}", e)
                }
            }
            // The list is published once, after the loop, so the screen goes from spinner to full
            // list in one step.
            commentedPosts = posts
        } catch (e: Exception) {
            // On a query failure, commentedPosts keeps its earlier value (empty on the first
            // load), so the empty message shows.
            Log.e("CommentedPostsScreen", "Error loading commented posts", e)
        } finally {
            // The finally block runs on success, failure and cancellation alike, so the spinner
            // cannot stay up after the effect ends.
            isLoading = false
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        if (isLoading) "Commented Posts" else "Commented Posts (${commentedPosts.size})"
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { paddingValues ->
        when {
            // Loading is checked first, so the still-empty list during a load does not show the
            // empty message.
            isLoading -> {

                Box(
                    Modifier.fillMaxSize().padding(paddingValues),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        CircularProgressIndicator()
                        Text(
                            "Loading commented posts...",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }

            // An empty list here means the load finished with nothing to show: no user, no
            // entries, only deleted posts, or a failed query.
            commentedPosts.isEmpty() -> {

                Box(
                    Modifier.fillMaxSize().padding(paddingValues),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Icon(
                            Icons.Outlined.ChatBubbleOutline,
                            null,
                            Modifier.size(48.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(
                            "No commented posts yet",
                            style = MaterialTheme.typography.headlineSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(
                            "Posts you comment on will appear here",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }

            else -> {

                LazyColumn(
                    Modifier.fillMaxSize().padding(paddingValues),
                    contentPadding = PaddingValues(vertical = 8.dp)
                ) {
                    // Each card's click hands back only the post id, not the Post built here.
                    items(commentedPosts) { post ->
                        PostCard(post = post, onClick = { onPostClick(post.id) })
                    }
                }
            }
        }
    }
}

/**
 * The label comes from the age in milliseconds, using floor division by the unit. For example, a
 * diff of 5,400,000 (90 minutes) is at least 3,600,000 but under 86,400,000, so it gives 5,400,000
 * / 3,600,000 = 1 and "Commented 1h ago". The last bound, 2,592,000,000, is 30 days.
 */
private fun formatCommentedTime(timestamp: Long): String {
    // A timestamp ahead of the device clock gives a negative diff, which falls into "Commented
    // just now".
    val diff = System.currentTimeMillis() - timestamp
    return when {
        diff < 60_000L -> "Commented just now"
        diff < 3_600_000L -> "Commented ${diff / 60_000L}m ago"
        diff < 86_400_000L -> "Commented ${diff / 3_600_000L}h ago"
        diff < 2_592_000_000L -> "Commented ${diff / 86_400_000L}d ago"
        else -> "Commented long ago"
    }
}
