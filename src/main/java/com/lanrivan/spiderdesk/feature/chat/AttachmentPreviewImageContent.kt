/*
 * Composable callable that shows one attachment URI as a 60 dp square thumbnail with 8 dp rounded
 * corners, loaded through SignedAsyncImage from the URI's string form.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.net.Uri
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage

internal class AttachmentPreviewImageContent(
    private val uri: Uri,
) {
    @Composable
    operator fun invoke() {
    // ContentScale.Crop fills the whole square and trims the overflow, so images of any aspect
    // ratio keep the same thumbnail size.
    SignedAsyncImage(
        url = uri.toString(),
        contentDescription = "이미지",
        modifier = Modifier
            .size(60.dp)
            .clip(RoundedCornerShape(8.dp)),
        contentScale = ContentScale.Crop
    )
}
}
