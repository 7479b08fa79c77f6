/*
 * Renders a plus icon button that moves the typed text from tagInput into the hashtags list on
 * click. Both MutableState holders are shared with whatever composable owns them.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class HashtagAddButton(
    private val tagInput: MutableState<String>,
    private val hashtags: MutableState<List<String>>,
) {
    @Composable
    fun Content() {
        IconButton(
            onClick = {
                if (tagInput.value.isNotBlank() && tagInput.value !in hashtags.value) {
                    hashtags.value = hashtags.value + tagInput.value
                    // A new list is assigned rather than mutated, so observers recompose. The
                    // field is then cleared for the next tag.
                    tagInput.value = ""
                }
            },
        ) {
            Icon(
                imageVector = Icons.Outlined.Add,
                contentDescription = "Add tag",
                modifier = Modifier.size(18.dp),
            )
        }
    }
}
