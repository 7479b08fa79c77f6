/*
 * Adapts a per-item content-type function to the index-based form, looking each item up in the
 * array.
 */
package com.lanrivan.spiderdesk.feature.home

import com.lanrivan.spiderdesk.data.model.TourType

internal class TourTypeItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: Array<TourType>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
