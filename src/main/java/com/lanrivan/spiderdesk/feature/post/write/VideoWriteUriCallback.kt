/*
 * Wraps the scope and shared screen state as a plain (Uri) -> Unit callback, so each picked Uri is
 * forwarded with all of that state to onVideoPicked.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class VideoWriteUriCallback(
    private val scope: CoroutineScope,
    private val videoUri: MutableState<Uri?>,
    private val context: Context,
    private val tempMap: MutableMap<Uri, File>,
    private val isPosting: MutableState<Boolean>,
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) = onVideoPicked(scope, videoUri, context, tempMap, isPosting, uri)
}
