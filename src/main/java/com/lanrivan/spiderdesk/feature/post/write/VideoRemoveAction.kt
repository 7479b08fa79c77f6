/*
 * Binds one Uri to onRemove as a no-argument callback that passes that Uri when invoked.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri

internal class VideoRemoveAction(
    private val onRemove: (Uri) -> Unit,
    private val uri: Uri,
) : () -> Unit {
    override fun invoke() = onRemove(uri)
}
