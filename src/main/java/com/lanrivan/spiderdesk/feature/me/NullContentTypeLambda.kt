/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.lanrivan.spiderdesk.feature.me

import kotlin.jvm.internal.Lambda

object NullContentTypeLambda : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
  override fun invoke(index: Any?): Nothing? = null
}
