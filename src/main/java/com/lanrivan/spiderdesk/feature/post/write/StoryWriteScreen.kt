package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lanrivan.spiderdesk.data.PostRepository
import com.lanrivan.spiderdesk.ui.components.media.MediaEntry
import com.lanrivan.spiderdesk.ui.components.media.UnifiedMediaViewer

/** Posts the story through [SubmitStoryPost]; onBack(true) on success. */
internal suspend fun publishStory(
    repository: PostRepository,
    context: Context,
    onBack: (Boolean) -> Unit,
    host: SnackbarHostState,
    isPosting: MutableState<Boolean>,
    content: MutableState<String>,
    images: MutableState<List<Uri>>,
    hashtags: MutableState<List<String>>,
    selectedCategory: MutableState<String>
) = SubmitStoryPost(repository, context, onBack, host, isPosting, content, images, hashtags, selectedCategory)()

internal suspend fun showEmptyContentMessage(host: SnackbarHostState) = EmptyTextSnackbar(host)()

@Composable
internal fun StoryWritePostLabel(isPosting: MutableState<Boolean>, content: MutableState<String>, images: MutableState<List<Uri>>) {
    if (isPosting.value) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text("Post")
}

internal val storyWriteBackIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}

/** "Create Story": text (≤1000), up to 9 images, hashtags; Post saves through [PostRepository.createPost]. */
@Composable
fun StoryWriteScreen(
    onBackClick: (Boolean) -> Unit,
    postRepository: PostRepository
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val host = remember { SnackbarHostState() }
    val content = remember { mutableStateOf("") }
    val images = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val hashtags = remember { mutableStateOf<List<String>>(emptyList()) }
    val tagInput = remember { mutableStateOf("") }
    val selectedCategory = remember { mutableStateOf("") }
    val isPosting = remember { mutableStateOf(false) }
    val showDiscard = remember { mutableStateOf(false) }
    val viewerItems = remember { mutableStateOf<List<MediaEntry>>(emptyList()) }
    val viewerStart = remember { mutableStateOf(0) }
    val dirty = content.value.isNotBlank() || images.value.isNotEmpty() || hashtags.value.isNotEmpty()

    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(9)) { uris ->
        images.value = (images.value + uris).distinct().take(9)
    }

    BackHandler { if (dirty) showDiscard.value = true else onBackClick(false) }

    Scaffold(
        topBar = {
            StoryWriteTopBar(dirty, onBackClick, showDiscard, scope, content, host, postRepository, context,
                isPosting, images, hashtags, selectedCategory)()
        },
        snackbarHost = { SnackbarHost(host) }
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(
                value = content.value,
                onValueChange = { if (it.length <= 1000) content.value = it },
                placeholder = { Text("What's on your mind?") },
                modifier = Modifier.fillMaxWidth().heightIn(min = 160.dp)
            )
            StoryWriteCounter(content)()
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(images.value.size) { i ->
                    val uri = images.value[i]
                    Box(Modifier.size(80.dp).clip(RoundedCornerShape(12.dp))
                        .clickable(onClick = StoryWriteOpenViewerAction(i, images, viewerItems, viewerStart))) {
                        AsyncImage(model = uri, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                        IconButton(onClick = StoryWriteRemoveImageAction(uri, images), modifier = Modifier.align(Alignment.TopEnd).size(24.dp)) {
                            Icon(Icons.Filled.Close, contentDescription = "Remove", modifier = Modifier.size(14.dp))
                        }
                    }
                }
                if (images.value.size < 9) item { StoryWriteImageAddItem(launcher, images)(this) }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = tagInput.value,
                    onValueChange = { tagInput.value = it.replace("#", "").replace(" ", "") },
                    placeholder = { Text("Add hashtag...") },
                    singleLine = true,
                    modifier = Modifier.weight(1f)
                )
                HashtagAddButton(tagInput, hashtags).Content()
            }
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                items(hashtags.value.size) { i ->
                    val tag = hashtags.value[i]
                    AssistChip(onClick = {}, label = { Text("#$tag") }, trailingIcon = {
                        Icon(Icons.Filled.Close, contentDescription = "Remove", modifier = Modifier.size(14.dp)
                            .clickable { hashtags.value = hashtags.value - tag })
                    })
                }
            }
        }
    }

    if (showDiscard.value) {
        AlertDialog(
            onDismissRequest = { showDiscard.value = false },
            title = DiscardPostText,
            text = UnsavedChangesText,
            confirmButton = { TextButton(onClick = { showDiscard.value = false; onBackClick(false) }) { Text("Discard") } },
            dismissButton = { TextButton(onClick = { showDiscard.value = false }) { Text("Cancel") } }
        )
    }
    if (viewerItems.value.isNotEmpty()) {
        UnifiedMediaViewer(mediaItems = viewerItems.value, initialIndex = viewerStart.value, onDismiss = { viewerItems.value = emptyList() })
    }
}
