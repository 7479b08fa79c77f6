/*
 * Turns a per-item key function into an index-based key lookup over the held list.
 */
package com.lanrivan.spiderdesk.feature.me

import kotlin.jvm.internal.Lambda

class ItemKeyLambda(
  private val key: Function1<Any?, Any?>,
  private val items: List<Any?>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = key(items.get(index))
}
