/*
 * Settings for a processing run: image preset, CDN upload and square-thumbnail switches (both on
 * by default), plus optional overall and per-file progress callbacks.
 */
package com.lanrivan.spiderdesk.media

import com.lanrivan.spiderdesk.media.compression.ImagePreset

data class ProcessingConfig(
    val preset: ImagePreset,
    val enableCdnUpload: Boolean = true,
    val squareThumbnail: Boolean = true,
    /** (atual, total). */
    val onProgress: ((current: Int, total: Int) -> Unit)? = null,
    /** (fileName, progresso) por arquivo. */
    val onFileProgress: ((fileName: String, progress: Int) -> Unit)? = null
)
