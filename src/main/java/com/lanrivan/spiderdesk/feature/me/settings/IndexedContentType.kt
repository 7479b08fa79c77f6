/*
 * Turns a per-Uri content type into the index form lazy lists take, using items[index].
 */
package com.lanrivan.spiderdesk.feature.me.settings

import android.net.Uri

internal class IndexedContentType(
    private val contentType: (Uri) -> Any?,
    private val items: List<Uri>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
