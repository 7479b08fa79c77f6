package com.lanrivan.spiderdesk.feature.post

import kotlin.jvm.internal.Lambda

// Default per-item value: always null.
object `NoItemKey` : (Any?) -> Any?, Lambda<Any?>(1) {
  override fun invoke(`item`: Any?): Any? {
        // The item is never read, so every item, including null, gives null.
        return null
    }
}
