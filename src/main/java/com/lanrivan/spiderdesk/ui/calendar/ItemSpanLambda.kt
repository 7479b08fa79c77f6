package com.lanrivan.spiderdesk.ui.calendar

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Maps a grid index to the span of the item at that index.
class ItemSpanLambda(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : kotlin.jvm.functions.Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * The grid's span scope is passed through so the callback can read line span limits.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
