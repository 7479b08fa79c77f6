/*
 * Adds suspend share and download extensions on MediaEntry that hand the entry to a
 * MediaActionUtils supplied by the caller, with no-op default callbacks.
 */
package com.lanrivan.spiderdesk.ui.components.media

import android.content.Context
import java.io.File

/**
 * Global extension function for easy sharing
 */
suspend fun MediaEntry.share(context: Context, mediaActionUtils: MediaActionUtils, onError: (String) -> Unit = {}) {
    mediaActionUtils.shareMedia(context, this, onError)
}

/**
 * Global extension function for easy downloading
 */
suspend fun MediaEntry.download(
    context: Context, 
    mediaActionUtils: MediaActionUtils,
    onProgress: (Int) -> Unit = {},
    onSuccess: (File) -> Unit = {},
    onError: (String) -> Unit = {}
) {
    // Passes all three callbacks to downloadMedia unchanged.
    mediaActionUtils.downloadMedia(context, this, onProgress, onSuccess, onError)
}
