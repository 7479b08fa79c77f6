/*
 * Binds one uri to a remove callback as a no-argument action.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri

private class ThumbRemoveAction(
    private val onRemove: (Uri) -> Unit,
    private val uri: Uri
) : () -> Unit {
    override fun invoke() {
        onRemove(uri)
    }
}
