package com.lanrivan.spiderdesk.feature.liveview

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Maps a grid index to the span of the device at that position.
 */
private class ItemSpanLookup6(
    private val span: (LazyGridItemSpanScope, DeviceInfo) -> GridItemSpan,
    private val items: List<DeviceInfo>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The grid's span scope is passed on unchanged so the callback can read line sizes; index must
     * be within items.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])

}
