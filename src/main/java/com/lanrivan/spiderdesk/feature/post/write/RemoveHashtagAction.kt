/*
 * Callback that removes the first matching tag by assigning a new list, which state observers
 * notice.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.runtime.MutableState

internal class RemoveHashtagAction(private val tag: String, private val hashtags: MutableState<List<String>>) : () -> Unit {
    override fun invoke() {
        hashtags.value = hashtags.value - tag
    }
}
