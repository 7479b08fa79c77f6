package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.VideoLibrary
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lanrivan.spiderdesk.data.PostRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Deletes every temp file the writer made and forgets them. */
internal fun cleanupAllTemp(tempMap: Map<Uri, File>) {
    tempMap.values.forEach { runCatching { it.delete() } }
    (tempMap as? MutableMap<Uri, File>)?.clear()
}

/** Remembers [file] as the temp file made for [uri], deleting one made before for it. */
internal fun registerTemp(tempMap: MutableMap<Uri, File>, uri: Uri, file: File) {
    tempMap.put(uri, file)?.takeIf { it != file }?.delete()
}

internal fun MutableMap<Uri, File>.registerTemp(temp: TempFile) = registerTemp(this, temp.uri, temp.file)

/** m:ss, or h:mm:ss from an hour on. */
internal fun formatHms(ms: Long): String {
    val total = ms / 1000
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}

/** Takes the picked video and makes its thumbnail in the cache; Post waits while that runs. */
internal fun onVideoPicked(
    scope: CoroutineScope,
    videoUri: MutableState<Uri?>,
    context: Context,
    tempMap: MutableMap<Uri, File>,
    isPosting: MutableState<Boolean>,
    uri: Uri
) {
    videoUri.value = uri
    scope.launch {
        isPosting.value = true
        try {
            generateVideoThumbFile(context, uri)?.let { registerTemp(tempMap, uri, it) }
        } finally {
            isPosting.value = false
        }
    }
}

/** Post one short video with a description; saves through [PostRepository.createPost] as "video". */
@Composable
fun VideoWriteScreen(
    onBackClick: (Boolean) -> Unit,
    postRepository: PostRepository
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val host = remember { SnackbarHostState() }
    val content = remember { mutableStateOf("") }
    val videoUri = remember { mutableStateOf<Uri?>(null) }
    val isPosting = remember { mutableStateOf(false) }
    val showDiscard = remember { mutableStateOf(false) }
    val tempMap = remember { mutableStateMapOf<Uri, File>() }
    val dirty = content.value.isNotBlank() || videoUri.value != null

    DisposableEffect(tempMap) { TempFilesDisposable(tempMap) }

    val onPicked = remember { VideoWriteUriCallback(scope, videoUri, context, tempMap, isPosting) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> uri?.let(onPicked) }

    BackHandler { if (dirty) showDiscard.value = true else onBackClick(false) }

    Scaffold(
        topBar = {
            Row(
                Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = { if (dirty) showDiscard.value = true else onBackClick(false) },
                    content = ComposableSingletonsVideoWriteScreenKt.lambda5)
                Text("New Video", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.weight(1f))
                TextButton(
                    onClick = {
                        scope.launch {
                            if (videoUri.value == null) showUploadVideoSnackbar(host)
                            else uploadVideoPost(postRepository, context, onBackClick, host, isPosting, content, videoUri, tempMap)
                        }
                    },
                    enabled = !isPosting.value
                ) { with(VideoWritePostLabel(isPosting, videoUri)) { invoke() } }
            }
        },
        snackbarHost = { SnackbarHost(host) }
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            val picked = videoUri.value
            Box(
                Modifier.fillMaxWidth().aspectRatio(9f / 12f).clip(RoundedCornerShape(16.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .clickable { launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)) },
                contentAlignment = Alignment.Center
            ) {
                if (picked == null) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(Icons.Outlined.VideoLibrary, contentDescription = null)
                        Text("Select a video")
                    }
                } else {
                    tempMap[picked]?.let { thumb ->
                        AsyncImage(model = thumb, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                    }
                    Surface(shape = RoundedCornerShape(50), color = Color.Black.copy(alpha = 0.4f), content = PlayVideoIcon)
                    IconButton(
                        onClick = { tempMap.remove(picked)?.delete(); videoUri.value = null },
                        modifier = Modifier.align(Alignment.TopEnd),
                        content = ComposableSingletonsVideoWriteScreenKt.lambda7
                    )
                }
            }
            OutlinedTextField(
                value = content.value,
                onValueChange = { content.value = it },
                placeholder = ComposableSingletonsVideoWriteScreenKt.lambda6,
                modifier = Modifier.fillMaxWidth().heightIn(min = 100.dp)
            )
        }
    }

    if (showDiscard.value) {
        AlertDialog(
            onDismissRequest = { showDiscard.value = false },
            title = ComposableSingletonsVideoWriteScreenKt.lambda3,
            text = ComposableSingletonsVideoWriteScreenKt.lambda4,
            confirmButton = { VideoWriteDiscardButton(onBackClick, showDiscard, tempMap)() },
            dismissButton = { TextButton(onClick = { showDiscard.value = false }, content = ComposableSingletonsVideoWriteScreenKt.lambda2) }
        )
    }
}
