/*
 * Turns a per-Uri key function into the index form lazy lists take, using items[index].
 */
package com.lanrivan.spiderdesk.feature.me.settings

import android.net.Uri

internal class IndexedKey(
    private val key: (Uri) -> Any,
    private val items: List<Uri>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
