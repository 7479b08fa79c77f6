/*
 * A composable LazyItemScope function for the photo attachment button. It holds a single-item
 * launcher, a multi-item launcher and the images state. On each click it passes all three to
 * launchImagePicker, so that function, not this one, decides which launcher is used.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddPhotoAlternate
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PhotoAttachmentItem(
    private val pickImageSingle: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val pickImagesMulti: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    private val images: MutableState<List<Uri>>
):
    @Composable LazyItemScope.() -> Unit {
    @Composable override fun LazyItemScope.invoke() {
        AttachmentButton(
            Icons.Outlined.AddPhotoAlternate,
            "Photos",
            onClick = { launchImagePicker(pickImageSingle, pickImagesMulti, images) },
            count = images.value.size.takeIf { it > 0 },
        )
    }
}
