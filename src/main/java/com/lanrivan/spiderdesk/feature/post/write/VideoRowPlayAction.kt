/*
 * Binds one Uri to onPlay as a no-argument callback that passes that Uri when invoked.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri

internal class VideoRowPlayAction(
    private val onPlay: (Uri) -> Unit,
    private val uri: Uri,
) : () -> Unit {
    override fun invoke() = onPlay(uri)
}
