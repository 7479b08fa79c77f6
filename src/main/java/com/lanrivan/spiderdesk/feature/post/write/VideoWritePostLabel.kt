/*
 * Renders the Post button's label from shared state: a 20dp spinner while isPosting is true,
 * otherwise a bold "Post". As a RowScope extension, it must be invoked from a row content slot,
 * such as a button's.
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

internal class VideoWritePostLabel(
    private val isPosting: MutableState<Boolean>,
    private val videoUri: MutableState<Uri?>,
) {
    @Composable
    operator fun RowScope.invoke() {
        if (isPosting.value) CircularProgressIndicator(
            modifier = Modifier.size(20.dp), strokeWidth = 2.dp,
        ) else Text(
            text       = "Post",
            color      = if (videoUri.value != null) MaterialTheme.colorScheme.primary
                         else MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.Bold,
            style      = MaterialTheme.typography.labelLarge,
        )
    }
}
