/*
 * Draws the story editor's top bar: a back button, a centred title and a post button. The caller
 * supplies every piece of editor state as MutableState, and this class reads and writes that state
 * in place. Back either raises the discard prompt or leaves directly, depending on the dirty flag.
 * Post shows an empty-content message or starts publishStory in the given coroutine scope. The
 * post button is enabled only when there is text or an image and no post is in progress.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.PostRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * dirty is a plain Boolean fixed at construction, unlike the MutableState fields. A new instance
 * is needed for the back button to see a changed dirty value.
 */
internal class StoryWriteTopBar(
    private val dirty: Boolean,
    private val onBack: (hasUnsavedChanges: Boolean) -> Unit,
    private val showDiscard: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val content: MutableState<String>,
    private val host: SnackbarHostState,
    private val repository: PostRepository,
    private val context: Context,
    private val isPosting: MutableState<Boolean>,
    private val images: MutableState<List<Uri>>,
    private val hashtags: MutableState<List<String>>,
    private val selectedCategory: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With dirty true, only showDiscard is set and onBack is not called; leaving then
            // depends on whoever observes showDiscard.
            IconButton(
                onClick = {
                    // Unsaved edits ask for confirmation before leaving
                    if (dirty) showDiscard.value = true else onBack(false)
                },
                content = storyWriteBackIcon,
            )

            // Equal weights on both spacers split the leftover width evenly, placing the title
            // midway between the two buttons.
            Spacer(Modifier.weight(1f))
            Text(text = "Create Story", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.weight(1f))

            // Example: content of three spaces and no images leaves the button disabled; blank
            // content with one image enables it. While isPosting is true it stays disabled, so a
            // second publish cannot be started by tapping. The blank check inside onClick repeats
            // this rule and shows the message instead of publishing.
            TextButton(
                onClick = {
                    if (content.value.isBlank() && images.value.isEmpty()) scope.launch { showEmptyContentMessage(host) }
                    else scope.launch { publishStory(repository = repository, context = context, onBack = onBack, host = host, isPosting = isPosting, content = content, images = images, hashtags = hashtags, selectedCategory = selectedCategory) }
                },
                enabled = !isPosting.value && (content.value.isNotBlank() || images.value.isNotEmpty()),
            ) {
                // The label receives the same state objects as the bar, so it reflects posting
                // progress and content changes as they happen.
                StoryWritePostLabel(isPosting = isPosting, content = content, images = images)
            }
        }
    }
}
