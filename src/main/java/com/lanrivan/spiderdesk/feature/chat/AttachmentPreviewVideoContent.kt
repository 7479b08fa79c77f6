/*
 * Composable callable that renders a video attachment thumbnail. It draws a 60 dp image with
 * rounded corners, loaded through SignedAsyncImage, and places a play icon centered on top of it.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage

internal class AttachmentPreviewVideoContent(
    private val uri: Uri,
) {
    @Composable
    operator fun invoke() {
    // Box stacks its children in order, so the icon drawn second sits over the image. TopStart is
    // only the default placement, and the icon overrides it with align(Center).
    Box(contentAlignment = Alignment.TopStart) {
        // Uses the same 60 dp, 8 dp-rounded, cropped square as the image preview, so video and
        // image thumbnails share one size in the row.
        SignedAsyncImage(
            url = uri.toString(),
            contentDescription = "비디오",
            modifier = Modifier
                .size(60.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
        // Because background comes before padding, the half-transparent black circle also covers
        // the 4 dp padding. This gives the white arrow a dark disc that stays visible over any
        // frame.
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = "비디오",
            modifier = Modifier
                .align(Alignment.Center)
                .background(Color.Black.copy(alpha = 0.5f), CircleShape)
                .padding(4.dp),
            tint = Color.White
        )
    }
}
}
