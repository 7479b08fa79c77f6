/*
 * Draws the tappable add-image tile of a lazy row or list. Tapping it opens the system photo
 * picker limited to images, and its label shows how many images the shared list holds out of 9.
 * The tile only starts the picker: the launcher passed in decides what happens to the chosen URIs,
 * while images is only read here so the count recomposes when it changes.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** 이미지 추가 항목 (+) */
class StoryWriteImageAddItem(
    val launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    val images: MutableState<List<Uri>>
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // An 80dp square clipped and bordered with the same 12dp rounded shape, so the ripple from
        // clickable stays inside the corners.
        Box(
            modifier = Modifier
                .size(80.dp)
                .clip(RoundedCornerShape(12.dp))
                .border(
                    1.dp,
                    MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
                    RoundedCornerShape(12.dp)
                )
                .clickable {
                    // ImageOnly filters the picker to images, and the launcher's contract yields a
                    // List<Uri>, so several can be picked at once.
                    launcher.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    Icons.Outlined.Image, null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(Modifier.height(4.dp))
                // Three images in the list show 3/9.
                Text(
                    "${images.value.size}/9",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
