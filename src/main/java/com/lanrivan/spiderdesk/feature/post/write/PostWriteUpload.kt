/*
 * Validates a post draft held in Compose state, then uploads it through a PostRepository and
 * reports the outcome. Checks run in order and stop at the first failure with a snackbar; only
 * after them is isPosting raised, and the finally block lowers it on every later path, including
 * the null-repository return. Success calls onBack(true); any thrown Exception shows its message
 * in a snackbar instead.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.PostRepository

internal suspend fun submitPost(
    host: SnackbarHostState,
    context: Context,
    repo: PostRepository?,
    onBack: (Boolean) -> Unit,
    content: MutableState<String>,
    images: MutableState<List<Uri>>,
    videos: MutableState<List<Uri>>,
    audios: MutableState<List<Uri>>,
    docs: MutableState<List<Uri>>,
    isPosting: MutableState<Boolean>,
    selectedCategory: MutableState<PostCategory>,
    isPublic: MutableState<Boolean>,
    hashtags: MutableState<List<String>>,
    price: MutableState<String>,
) {
    // Blank means empty or whitespace only, so a post of spaces is rejected before any attachment
    // is checked.
    if (content.value.isBlank()) { host.showSnackbar("Write something..."); return }
    if (images.value.size > 9) { host.showSnackbar("Up to 9 images"); return }
    if (videos.value.size > 1) { host.showSnackbar("Only one video allowed"); return }
    val totalSize = sumSizes(context, images.value + videos.value + audios.value + docs.value)
    if (totalSize > 200L * 1024 * 1024) { host.showSnackbar("Total attachments must be ≤ 20 MB"); return }

    // Raised only after validation, so the early returns above never need to reset it.
    isPosting.value = true
    try {
        if (repo == null) {
            Log.e("PostWriteScreen", "PostRepository is null!")
            host.showSnackbar("Error: Repository not available")
            return
        }

        Log.d("PostWriteScreen", "Starting upload for category: ${selectedCategory.value}")

        when (selectedCategory.value) {
            // Market posts also send the fixed category "market" and the price string exactly as
            // typed; story posts leave both out.
            PostCategory.MARKET -> repo.createPost(
                context = context,
                text = content.value.trim(),
                images = images.value,
                videos = videos.value,
                audios = audios.value,
                docs = docs.value,
                isPublic = isPublic.value,
                additionalTags = hashtags.value,
                marketCategory = "market",
                marketPrice = price.value,
            )
            PostCategory.STORY -> repo.createPost(
                context = context,
                text = content.value.trim(),
                images = images.value,
                videos = videos.value,
                audios = audios.value,
                docs = docs.value,
                isPublic = isPublic.value,
                additionalTags = hashtags.value,
            )
        }

        Log.d("PostWriteScreen", "Upload completed successfully")

        // Reached only when createPost returned without throwing.
        onBack(true)
    } catch (e: Exception) {
        Log.e("PostWriteScreen", "Upload failed", e)
        host.showSnackbar("Upload failed: ${e.message}")
    } finally { isPosting.value = false }
}
