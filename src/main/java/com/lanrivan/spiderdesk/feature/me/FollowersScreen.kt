/*
 * Shows the signed-in user's followers, fetched through the view model's socialRepository, and
 * lets each row follow or unfollow that person. Remembered local state (followers, isLoading,
 * loadError, reloadKey) is shared by the loading effect, the follow helpers and the Scaffold body.
 * The body picks one of four views in fixed priority: loading, error, empty, then the list. Retry
 * increments reloadKey, which restarts the load. Follow changes patch the in-memory list only
 * after the repository reports success, rather than refetching.
 */
package com.lanrivan.spiderdesk.feature.me

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.data.model.SocialUserInfo
import androidx.compose.material3.CircularProgressIndicator
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FollowersScreen(
    onBack: () -> Unit,
    onUserClick: (String) -> Unit = {}
) {
    // Only the view model's socialRepository is used here; all list state lives in this composable
    // instead.
    val viewModel: FollowersViewModel = hiltViewModel()
    var followers by remember { mutableStateOf<List<SocialUserInfo>>(emptyList()) }
    // Starts true so the first frame shows the spinner rather than the "No followers yet" view
    // before the effect has run.
    var isLoading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf(false) }
    // Its value means nothing beyond being an effect key; only the Retry button changes it.
    var reloadKey by remember { mutableStateOf(0) }
    // Coroutines in this scope are cancelled when the screen leaves composition, so follow
    // requests still in flight stop with it.
    val coroutineScope = rememberCoroutineScope()
    
    // currentUser is not Compose state, so reading it does not by itself cause recomposition when
    // the account changes; it is read again on each recomposition.
    val currentUser = FirebaseAuth.getInstance().currentUser
    
    // Keyed on the user id and a retry counter, so the list reloads whenever the signed-in
    // account changes or a retry is requested; with nobody signed in, nothing is fetched.
    LaunchedEffect(currentUser?.uid, reloadKey) {
        // With no user, loading ends and the list stays empty; loadError is left as it was, so
        // from the initial state the empty-list view shows.
        val userId = currentUser?.uid ?: run {
            isLoading = false
            return@LaunchedEffect
        }
        
        // Both flags are reset before every attempt, so a retry returns to the spinner and drops
        // the old error.
        isLoading = true
        loadError = false
        try {
            val response = viewModel.socialRepository.getFollowers(userId)
            // A failed result is flagged, so the screen shows an error instead of an empty list.
            followers = response.getOrNull() ?: emptyList()
            loadError = response.isFailure
        } catch (e: Exception) {
            Log.e("FollowersScreen", "Error loading followers", e)
            followers = emptyList()
            loadError = true
        } finally {
            // Runs on success and failure alike, so the spinner cannot stay up after an attempt.
            isLoading = false
        }
    }

    // Marks the matching follower as followed once the request succeeds
    fun followUser(userId: String) {
        coroutineScope.launch {
            try {
                val response = viewModel.socialRepository.followUser(userId)
                // On a failed result the list is left untouched, and a thrown exception is only
                // logged, so the card keeps its old state.
                if (response.isSuccess) {
                    // map builds a new list, so the assignment counts as a state change and
                    // recomposes; every entry with that id is updated, for example [a(false),
                    // b(false)] with followUser("b") becomes [a(false), b(true)].
                    followers = followers.map { user ->
                        if (user.userId == userId) user.copy(isFollowingBack = true) else user
                    }
                }
            } catch (e: Exception) {
                Log.e("FollowersScreen", "Follow failed", e)
            }
        }
    }

    // Marks the matching follower as no longer followed once the request succeeds
    fun unfollowUser(userId: String) {
        coroutineScope.launch {
            try {
                val response = viewModel.socialRepository.unfollowUser(userId)
                if (response.isSuccess) {
                    // Same rebuild as in followUser, with isFollowingBack set to false for the
                    // matching entries.
                    followers = followers.map { user ->
                        if (user.userId == userId) user.copy(isFollowingBack = false) else user
                    }
                }
            } catch (e: Exception) {
                Log.e("FollowersScreen", "Unfollow failed", e)
            }
        }
    }
    
    Scaffold(
        topBar = {
            TopAppBar(
                title = { 
                    Text(if (isLoading || loadError) "Followers" else "Followers (${followers.size})") 
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        @Suppress("DEPRECATION")
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { paddingValues ->
        when {
            // when takes the first true branch, so loading wins over error and error wins over an
            // empty list.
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
                            text = "Loading followers...",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            
            loadError -> {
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
                            text = "Couldn't load followers",
                            style = MaterialTheme.typography.headlineSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        // Changing reloadKey changes an effect key, which restarts the
                        // LaunchedEffect above to reset the flags and fetch again.
                        TextButton(onClick = { reloadKey++ }) {
                            Text("Retry")
                        }
                    }
                }
            }
            
            // Also reached when nobody is signed in, since that path leaves the list empty without
            // flagging an error.
            followers.isEmpty() -> {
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
                            text = "No followers yet",
                            style = MaterialTheme.typography.headlineSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(
                            text = "Connect with more people!",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            
            else -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Rows are given no explicit key, so Compose identifies them by position in
                    // the list.
                    items(followers) { follower ->
                        SocialUserCard(
                            user = follower,
                            currentUserId = FirebaseAuth.getInstance().currentUser?.uid ?: "",
                            onUserClick = onUserClick,
                            onFollowClick = { userId -> followUser(userId) },
                            onUnfollowClick = { userId -> unfollowUser(userId) },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
    }
}
