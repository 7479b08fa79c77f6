/*
 * When the owning DisposableEffect is disposed, passes the shared temp-file map to cleanupAllTemp.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.compose.runtime.DisposableEffectResult
import java.io.File

class TempFilesDisposable(
    private val tempMap: MutableMap<Uri, File>
) : DisposableEffectResult {
    override fun dispose() = cleanupAllTemp(tempMap)
}
