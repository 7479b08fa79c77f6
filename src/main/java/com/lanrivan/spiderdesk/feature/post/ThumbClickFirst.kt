/*
 * Function object that forwards each invocation to the wrapped no-argument click callback.
 */
package com.lanrivan.spiderdesk.feature.post

internal class `ThumbClickFirst`(private val onClick: () -> Unit) : (() -> Unit) {
  override fun invoke() {
                                    onClick.invoke()
                                }
}
