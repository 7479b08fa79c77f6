/*
 * Adapts a per-item content-type function to take a list index instead of an item.
 */
package com.lanrivan.spiderdesk.feature.post

import kotlin.jvm.internal.Lambda

class `ItemContentTypeAt`(private val contentType: ((Any?) -> Any?), private val items: List<Any?>) : (Int) -> Any?, Lambda<Any?>(1) {
  override fun invoke(`index`: Int): Any? {
            return contentType.invoke(items[index]) }
}
