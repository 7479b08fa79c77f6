/*
 * Binds one uri to a click callback as a no-argument action.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri

private class ThumbClickAction(
    private val onClick: (Uri) -> Unit,
    private val uri: Uri
) : () -> Unit {
    override fun invoke() {
        onClick(uri)
    }
}
