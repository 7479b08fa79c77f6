/*
 * Turns a per-item content-type function into an index-based one by reading the item at that
 * index.
 */
package com.lanrivan.spiderdesk.feature.me

import kotlin.jvm.internal.Lambda

class ItemContentTypeLambda(
  private val contentType: Function1<Any?, Any?>,
  private val items: List<Any?>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = contentType(items.get(index))
}
