/*
 * Builds the top bar of the item-selling write screen: a back button, a centered "Sell Item"
 * heading and a submit button. Form state lives in the caller's MutableState holders, which this
 * code reads for validation and passes on to publishPost. Submitting checks title, then media,
 * then price, and shows a snackbar for the first gap it finds; otherwise it launches publishPost.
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
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.PostRepository
import com.lanrivan.spiderdesk.feature.post.Post
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes state holders rather than plain values, so publishPost gets the same holders the form
 * edits instead of copies of their values.
 */
@Composable
internal fun MarketWriteScreenContent(
    dirty: Boolean,
    onBack: (Boolean) -> Unit,
    showDiscard: MutableState<Boolean>,
    scope: CoroutineScope,
    title: MutableState<String>,
    host: SnackbarHostState,
    images: MutableState<List<Uri>>,
    videoUri: MutableState<Uri?>,
    isFree: MutableState<Boolean>,
    price: MutableState<String>,
    context: Context,
    isEditMode: Boolean,
    editPost: Post?,
    repo: PostRepository,
    isPosting: MutableState<Boolean>,
    userLocation: MutableState<String>,
    description: MutableState<String>,
    tradingLocation: MutableState<String>,
    acceptOffer: MutableState<Boolean>,
    tradingLocationLat: MutableState<Double?>,
    tradingLocationLng: MutableState<Double?>,
    tempMap: Map<Uri, File>,
) {
    Surface(
        color = MaterialTheme.colorScheme.background,
        shadowElevation = 0.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With unsaved changes, back only sets the discard flag for the caller to act on. A
            // clean form leaves at once through onBack(false).
            IconButton(onClick = { if (dirty) showDiscard.value = true else onBack(false) }) {
                BackIconContent()
            }
            // Both spacers have equal weight, so the leftover width is split evenly and the
            // heading sits midway between the two buttons.
            Spacer(Modifier.weight(1f))
            Text(text = "Sell Item", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.weight(1f))
            // enabled needs no post in progress, a non-blank title and at least one image or a
            // video. It ignores price, so a paid item with no price is caught only by the onClick
            // checks.
            TextButton(
                onClick = {
                    when {
                        // Branches are tried in order and only the first match shows a message, so
                        // a blank title with no media reports only the title.
                        title.value.isBlank() -> scope.launch { host.showTitleMissing() }
                        images.value.isEmpty() && videoUri.value == null -> scope.launch { host.showMediaMissing() }
                        // A free item skips the price check, so isFree true with price "" goes
                        // straight to publishing.
                        !isFree.value && price.value.isBlank() -> scope.launch { host.showPriceMissing() }
                        else -> scope.launch {
                            // Every branch runs in a coroutine launched on scope, so the click
                            // handler returns without waiting for a snackbar or for publishing.
                            publishPost(
                                context = context,
                                isEditMode = isEditMode,
                                editPost = editPost,
                                repo = repo,
                                onBack = onBack,
                                host = host,
                                isPosting = isPosting,
                                userLocation = userLocation,
                                title = title,
                                description = description,
                                isFree = isFree,
                                price = price,
                                tradingLocation = tradingLocation,
                                acceptOffer = acceptOffer,
                                tradingLocationLat = tradingLocationLat,
                                tradingLocationLng = tradingLocationLng,
                                images = images,
                                videoUri = videoUri,
                                tempMap = tempMap
                            )
                        }
                    }
                },
                enabled = !isPosting.value && !title.value.isBlank() && (images.value.isNotEmpty() || videoUri.value != null)
            ) { SubmitLabel(isPosting, title, images, videoUri) }
        }
    }
}
