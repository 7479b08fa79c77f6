/*
 * Adapts a per-item key function to take an index into the captured items list.
 */
package com.lanrivan.spiderdesk.feature.post

import kotlin.jvm.internal.Lambda

class `ItemKeyAt`(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any?, Lambda<Any?>(1) {
  override fun invoke(`index`: Int): Any? {
            return key.invoke(items[index]) }
}
