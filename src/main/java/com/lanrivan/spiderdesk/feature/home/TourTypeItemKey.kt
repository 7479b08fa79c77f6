/*
 * Turns a per-item key function into an index-based key by reading the array.
 */
package com.lanrivan.spiderdesk.feature.home

import com.lanrivan.spiderdesk.data.model.TourType

internal class TourTypeItemKey(
    private val key: (Any) -> Any,
    private val items: Array<TourType>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
