/*
 * Sends the picked video and the trimmed text to the repository as a video post. On success it
 * deletes the temp files and calls onBack(true). Any exception becomes a snackbar instead, which
 * leaves the temp files and the screen in place.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.PostRepository
import java.io.File

internal suspend fun uploadVideoPost(
    repository: PostRepository?,
    context: Context,
    onBack: (Boolean) -> Unit,
    host: SnackbarHostState,
    isPosting: MutableState<Boolean>,
    content: MutableState<String>,
    videoUri: MutableState<Uri?>,
    tempMap: MutableMap<Uri, File>,
) {
    // Cleared in finally, so the posting spinner stops on success and on failure alike.
    isPosting.value = true
    try {
        repository?.createPost(
            context,
            content.value.trim(),
            emptyList(),
            listOf(videoUri.value!!),
            emptyList(),
            emptyList(),
            true,
            emptyList(),
            "video",
        )
        // Temp files are removed and the screen closed even when no repository is available
        cleanupAllTemp(tempMap); onBack(true)
    } catch (exception: Exception) { host.showSnackbar("Upload failed: ${exception.message}") }
    finally { isPosting.value = false }
}
