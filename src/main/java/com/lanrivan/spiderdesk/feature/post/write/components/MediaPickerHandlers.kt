/*
 * Groups six no-argument callbacks, one for each media pick or capture action.
 */
package com.lanrivan.spiderdesk.feature.post.write.components

data class MediaPickerHandlers(
    val pickImages: () -> Unit,
    val pickVideo: () -> Unit,
    val captureVideo: () -> Unit,
    val pickAudio: () -> Unit,
    val pickDocuments: () -> Unit,
    val capturePhoto: () -> Unit,
)
