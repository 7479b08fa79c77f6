package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.AudioFile
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.PostRepository
import kotlinx.coroutines.launch

/** The general writer: text, images (≤9), one video, audio, documents, hashtags, public, story or market. */
@Composable
fun PostWriteScreen(
    onBackClick: (Boolean) -> Unit,
    postRepository: PostRepository
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val host = remember { SnackbarHostState() }
    val content = remember { mutableStateOf("") }
    val images = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val videos = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val audios = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val docs = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val isPosting = remember { mutableStateOf(false) }
    val category = remember { mutableStateOf(PostCategory.STORY) }
    val isPublic = remember { mutableStateOf(true) }
    val hashtags = remember { mutableStateOf<List<String>>(emptyList()) }
    val tagField = remember { mutableStateOf(TextFieldValue("")) }
    val price = remember { mutableStateOf("") }
    val showDiscard = remember { mutableStateOf(false) }
    val progress = postRepository._progress.collectAsState()
    val dirty = content.value.isNotBlank() || (images.value + videos.value + audios.value + docs.value).isNotEmpty()

    val pickImages = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(9)) { uris ->
        images.value = (images.value + uris).distinct().take(9)
    }
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) videos.value = listOf(uri)
    }
    val pickAudios = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        audios.value = (audios.value + uris).distinct()
    }
    val pickDocs = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        docs.value = (docs.value + uris).distinct()
    }

    BackHandler { if (dirty) showDiscard.value = true else onBackClick(false) }

    Scaffold(
        topBar = {
            Row(Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { if (dirty) showDiscard.value = true else onBackClick(false) }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
                Text("New Post", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                TextButton(
                    onClick = {
                        scope.launch {
                            submitPost(host, context, postRepository, onBackClick, content, images, videos, audios, docs,
                                isPosting, category, isPublic, hashtags, price)
                        }
                    },
                    enabled = !isPosting.value
                ) { with(PostButtonContent(isPosting, content, images)) { invoke() } }
            }
        },
        snackbarHost = { SnackbarHost(host) }
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            AnimatedVisibility(visible = isPosting.value) { with(UploadProgressContent(progress)) { Content() } }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(selected = category.value == PostCategory.STORY, onClick = { category.value = PostCategory.STORY }, label = { Text("Story") })
                FilterChip(selected = category.value == PostCategory.MARKET, onClick = { category.value = PostCategory.MARKET }, label = { Text("Market") })
            }
            OutlinedTextField(
                value = content.value,
                onValueChange = { content.value = it },
                placeholder = { Text(SubCategoryData.getContentPlaceholder(category.value)) },
                modifier = Modifier.fillMaxWidth().heightIn(min = 140.dp)
            )
            CharCounterText(content)
            if (category.value == PostCategory.MARKET) {
                OutlinedTextField(price.value, { v -> price.value = v.filter { it.isDigit() } }, label = { Text("Price") },
                    singleLine = true, modifier = Modifier.fillMaxWidth())
            }
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                IconButton(onClick = { pickImages.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }) {
                    Icon(Icons.Outlined.Image, contentDescription = "Photos (${images.value.size}/9)")
                }
                IconButton(onClick = { pickVideo.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)) }) {
                    Icon(Icons.Outlined.Videocam, contentDescription = "Video")
                }
                IconButton(onClick = { pickAudios.launch("audio/*") }) { Icon(Icons.Outlined.AudioFile, contentDescription = "Audio") }
                IconButton(onClick = { pickDocs.launch(arrayOf("application/pdf", "application/msword", "text/plain", "*/*")) }) {
                    Icon(Icons.Outlined.AttachFile, contentDescription = "Documents")
                }
            }
            val attached = images.value.size + videos.value.size + audios.value.size + docs.value.size
            if (attached > 0) {
                Text("${images.value.size} photos · ${videos.value.size} video · ${audios.value.size} audio · ${docs.value.size} docs",
                    style = MaterialTheme.typography.labelMedium)
                TextButton(onClick = { images.value = emptyList(); videos.value = emptyList(); audios.value = emptyList(); docs.value = emptyList() }) {
                    Text("Remove attachments")
                }
            }
            OutlinedTextField(
                value = tagField.value,
                onValueChange = { tagField.value = it; commitTag(tagField, hashtags) },
                placeholder = { Text("#hashtag (Enter to add)") },
                modifier = Modifier.fillMaxWidth()
            )
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                items(hashtags.value.size) { i ->
                    val tag = hashtags.value[i]
                    AssistChip(onClick = { hashtags.value = hashtags.value - tag }, label = { Text("#$tag") },
                        trailingIcon = { Icon(Icons.Filled.Close, contentDescription = "Remove", modifier = Modifier.size(14.dp)) })
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Public", modifier = Modifier.weight(1f))
                Switch(checked = isPublic.value, onCheckedChange = { isPublic.value = it })
            }
        }
    }

    if (showDiscard.value) {
        AlertDialog(
            onDismissRequest = { showDiscard.value = false },
            title = DiscardPostText,
            text = UnsavedChangesText,
            confirmButton = { TextButton(onClick = { showDiscard.value = false; onBackClick(false) }) { PostDiscardText() } },
            dismissButton = { TextButton(onClick = { showDiscard.value = false }) { Text("Cancel") } }
        )
    }
}
