/*
 * Renders a category's name as plain text, serving as the label of a dropdown menu item.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.data.model.OpenChatCategory

@Composable
fun CategoryItemLabel(category: OpenChatCategory) {
    Text(category.name)
}
