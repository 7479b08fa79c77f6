package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.lanrivan.spiderdesk.data.HistoryItem
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Posts I viewed (users/{uid}/history), grouped by day, with per-item remove and clear-all.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(
    onBackClick: () -> Unit,
    onPostClick: (String) -> Unit = {}
) {
    val uid = FirebaseAuth.getInstance().currentUser?.uid
    val history = remember(uid) { uid?.let { FirebaseFirestore.getInstance().collection("users").document(it).collection("history") } }
    var items by remember { mutableStateOf<List<HistoryItem>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var showClearDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    LaunchedEffect(uid) {
        items = runCatching {
            history!!.orderBy("viewedAt", Query.Direction.DESCENDING).get().await().documents.mapNotNull { doc ->
                doc.toObject(HistoryItem::class.java)?.copy(id = doc.id)
            }
        }.getOrDefault(emptyList())
        isLoading = false
    }

    fun remove(id: String) {
        scope.launch {
            runCatching { history?.document(id)?.delete()?.await() }
                .onSuccess { items = items.filterNot { it.id == id } }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("History") },
                navigationIcon = { IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } },
                actions = {
                    if (items.isNotEmpty()) {
                        IconButton(onClick = { showClearDialog = true }) { Icon(Icons.Default.Delete, contentDescription = "Clear") }
                    }
                }
            )
        }
    ) { paddingValues ->
        when {
            isLoading -> Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            items.isEmpty() -> Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) { Text("No history yet") }
            else -> {
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val groups = items.groupBy { format.format(Date(it.viewedAt)) }
                LazyColumn(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                    groups.forEach { (date, dayItems) ->
                        item(key = "header_$date") { DateHeader(date) }
                        items(dayItems, key = { it.id }) { item ->
                            HistoryItemCard(item, onClick = { onPostClick(item.postId) }, onRemove = { remove(item.id) })
                        }
                    }
                }
            }
        }
    }

    if (showClearDialog) {
        AlertDialog(
            onDismissRequest = { showClearDialog = false },
            title = { Text("Clear history") },
            text = { Text("Delete all viewed posts from your history?") },
            confirmButton = {
                TextButton(onClick = {
                    showClearDialog = false
                    val ids = items.map { it.id }
                    scope.launch {
                        val failed = ids.filter { id -> runCatching { history?.document(id)?.delete()?.await() }.isFailure }.toSet()
                        items = items.filter { it.id in failed }
                    }
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { showClearDialog = false }) { Text("Cancel") } }
        )
    }
}

@Composable
fun DateHeader(date: String) {
    Text(
        date,
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
    )
}

@Composable
fun HistoryItemCard(item: HistoryItem, onClick: () -> Unit, onRemove: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(item.postTitle.ifBlank { item.postContent }, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(item.authorName, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        IconButton(onClick = onRemove) { Icon(Icons.Default.Close, contentDescription = "Remove") }
    }
    HorizontalDivider()
}

// Posts saved from post detail (users/{uid}/savedPosts/{postId}), newest first.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SavedPostsScreen(
    onBackClick: () -> Unit,
    onPostClick: (String) -> Unit = {}
) {
    val uid = FirebaseAuth.getInstance().currentUser?.uid
    var posts by remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    LaunchedEffect(uid) {
        val db = FirebaseFirestore.getInstance()
        posts = runCatching {
            db.collection("users").document(uid!!).collection("savedPosts")
                .orderBy("savedAt", Query.Direction.DESCENDING).limit(50).get().await().documents
                .mapNotNull { saved ->
                    val postId = saved.getString("postId") ?: saved.id
                    val post = db.collection("posts").document(postId).get().await()
                    if (!post.exists()) null
                    else postId to (post.getString("title")?.takeIf { it.isNotBlank() } ?: post.getString("content") ?: "")
                }
        }.getOrDefault(emptyList())
        isLoading = false
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Saved Posts") },
                navigationIcon = { IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } }
            )
        }
    ) { paddingValues ->
        when {
            isLoading -> Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            posts.isEmpty() -> Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) { Text("No saved posts") }
            else -> LazyColumn(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                items(posts, key = { it.first }) { (postId, text) ->
                    Text(
                        text,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.fillMaxWidth().clickable { onPostClick(postId) }.padding(16.dp)
                    )
                    HorizontalDivider()
                }
            }
        }
    }
}
