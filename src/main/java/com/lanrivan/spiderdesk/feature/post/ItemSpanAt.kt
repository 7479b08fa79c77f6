/*
 * Adapts a per-item grid span function to index form: the index selects an element of the captured
 * list, which is passed on with the unchanged scope.
 */
package com.lanrivan.spiderdesk.feature.post

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import kotlin.jvm.internal.Lambda

class `ItemSpanAt`(private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan, private val items: List<Any?>) : (LazyGridItemSpanScope, Int) -> GridItemSpan, Lambda<GridItemSpan>(2) {
  override fun invoke(`scope`: LazyGridItemSpanScope, `index`: Int): GridItemSpan {
        return span.invoke(scope, items[index]) }
}
