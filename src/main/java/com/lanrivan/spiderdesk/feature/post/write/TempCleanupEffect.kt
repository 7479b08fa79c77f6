/*
 * When the Compose effect is disposed, passes the shared temp map to cleanupAllTemp.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.compose.runtime.DisposableEffectResult
import java.io.File

internal class TempCleanupEffect(
    private val tempMap: MutableMap<Uri, File>,
) : DisposableEffectResult {
    override fun dispose() {
        cleanupAllTemp(tempMap)
    }
}
