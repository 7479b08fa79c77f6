/*
 * Renders the content inside a post button's row from three state holders passed in by the caller.
 * While posting is in progress it shows a small spinner. Otherwise it shows a bold "Post" label
 * whose color signals whether there is anything to submit.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class PostButtonContent(
    private val isPosting: MutableState<Boolean>,
    private val content: MutableState<String>,
    private val images: MutableState<List<Uri>>
) {
    @Composable
    operator fun RowScope.invoke() {
        if (isPosting.value) {
            CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Text(
                "Post",
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold,
                color = if (content.value.isBlank() && images.value.isEmpty())
                    MaterialTheme.colorScheme.onSurfaceVariant
                else
                    MaterialTheme.colorScheme.primary
            )
        }
    }
}
