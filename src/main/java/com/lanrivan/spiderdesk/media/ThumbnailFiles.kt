package com.lanrivan.spiderdesk.media

import android.net.Uri
import com.lanrivan.spiderdesk.media.compression.ImageCompressionPresets
import com.lanrivan.spiderdesk.media.utils.ThumbnailGenerator
import com.lanrivan.spiderdesk.media.utils.ThumbnailResult
import java.io.File

/** The thumbnail of an image as a temporary JPEG file (CHAT preset size), or null when none could be made. */
suspend fun ThumbnailGenerator.generateImageThumbnail(uri: Uri, isSquare: Boolean): File? =
    (createImageThumbnail(uri, ImageCompressionPresets.CHAT, isSquare) as? ThumbnailResult.Success)?.uri?.path?.let { File(it) }

/** The thumbnail of a video frame as a temporary JPEG file (CHAT preset size), or null when none could be made. */
suspend fun ThumbnailGenerator.generateVideoThumbnail(uri: Uri, isSquare: Boolean): File? =
    (createVideoThumbnail(uri, ImageCompressionPresets.CHAT, cropSquare = isSquare) as? ThumbnailResult.Success)?.uri?.path?.let { File(it) }
