/*
 * Submits the draft as a story post through the repository and sets the posting flag for the whole
 * call. On success it calls onBack with true; on an exception it shows the message in a snackbar.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.PostRepository

internal class SubmitStoryPost(
    private val repo: PostRepository?,
    private val context: Context,
    private val onBack: (Boolean) -> Unit,
    private val host: SnackbarHostState,
    private val isPosting: MutableState<Boolean>,
    private val content: MutableState<String>,
    private val images: MutableState<List<Uri>>,
    private val hashtags: MutableState<List<String>>,
    private val selectedCategory: MutableState<String>
) {
    suspend operator fun invoke() {
        isPosting.value = true
        try {
            // A null repository skips the call but still calls onBack with true. An empty category
            // becomes "story", and any category is lowercased, so "News" is sent as "news".
            repo?.createPost(
                context = context,
                content = content.value.trim(),
                images = images.value,
                videos = emptyList(),
                audios = emptyList(),
                files = emptyList(),
                isStory = true,
                hashtags = hashtags.value,
                category = selectedCategory.value.ifEmpty { "story" }.lowercase()
            )
            onBack(true)
        } catch (e: Exception) {
            host.showSnackbar("Failed: ${e.message}")
        } finally {
            // Runs after both success and failure, so the posting flag never stays set.
            isPosting.value = false
        }
    }
}
