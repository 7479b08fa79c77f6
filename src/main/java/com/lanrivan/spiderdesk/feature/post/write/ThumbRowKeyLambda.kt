/*
 * Maps a list index, cast to Number, to the key of the matching Uri in items.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri

class ThumbRowKeyLambda(
    private val key: (Uri) -> Any,
    private val items: List<Uri>,
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? =
        key.invoke(items[(index as Number).toInt()])
}
