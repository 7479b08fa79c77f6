/*
 * A no-argument callback that removes one tag from the shared hashtags state; List minus drops
 * only the first match.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.runtime.MutableState

class RemoveHashtagAction(
    private val tag: String,
    private val hashtags: MutableState<List<String>>,
) : () -> Unit {
    override operator fun invoke() {
        hashtags.value = hashtags.value - tag
    }
}
