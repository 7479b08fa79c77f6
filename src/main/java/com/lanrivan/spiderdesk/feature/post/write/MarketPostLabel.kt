/*
 * Shows the trailing action of the market post form. While a submission runs it shows a small
 * spinner. Otherwise it shows a bold "Post" label whose color tells whether the form is ready. It
 * only reads the shared states; the caller owns them and decides what a tap does.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.MarketPostLabel(
    isPosting: MutableState<Boolean>,
    title: MutableState<String>,
    images: MutableState<List<android.net.Uri>>,
    videoUri: MutableState<android.net.Uri?>
) {
    // Ready needs a non-blank title plus at least one image or a video, so a title "Desk" with no
    // media stays grey; this only picks the color and blocks nothing.
    val enabled = title.value.isNotBlank() && (images.value.isNotEmpty() || videoUri.value != null)
    // submitMarketPost sets this true for the whole submission, so the spinner replaces the label
    // until it finishes.
    if (isPosting.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            strokeWidth = 2.dp
        )
    } else {
        Text(
            "Post",
            fontWeight = FontWeight.Bold,
            color = if (enabled) Color(0xFFFF6B35)
            else MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
