/*
 * Commits the tag field once its text holds a newline: "#kotlin\n" is trimmed and stripped of
 * every "#" to add "kotlin", unless blank or already listed; the field clears either way.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal fun commitTag(tagField: MutableState<TextFieldValue>, hashtags: MutableState<List<String>>) {
    val text = tagField.value.text
    if (text.contains('\n')) {
        val newTag = text.trim().replace("#", "")
        if (newTag.isNotBlank() && !hashtags.value.contains(newTag)) {
            hashtags.value = hashtags.value + newTag
        }
        tagField.value = TextFieldValue("")
    }
}
