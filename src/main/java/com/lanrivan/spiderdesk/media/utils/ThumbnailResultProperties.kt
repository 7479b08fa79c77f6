/*
 * Lets callers read a ThumbnailResult without a when: the URI, which is null for Error, and
 * whether it succeeded.
 */
package com.lanrivan.spiderdesk.media.utils

import android.net.Uri

// Extension properties
val ThumbnailResult.uri: Uri?
    get() = when (this) {
        is ThumbnailResult.Success -> uri
        is ThumbnailResult.Error -> null
    }

val ThumbnailResult.isSuccess: Boolean
    get() = this is ThumbnailResult.Success
