/*
 * Returns the body that a post card shows inside an AnimatedVisibility when it is expanded: a
 * divider, the post's full content text, then a label-value row for each remaining board field.
 * Fields already used as title or content are filtered out so they are not shown twice, and fields
 * with empty values produce no row.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.lanrivan.spiderdesk.data.repository.BoardField
import com.lanrivan.spiderdesk.data.repository.BoardPost

@Composable
fun DynamicPostCardContent(content: String, allFields: List<BoardField>, titleField: String, contentField: String, post: BoardPost): @Composable() (AnimatedVisibilityScope.() -> Unit) {
    return {
        Column {
            Spacer(modifier = Modifier.height(12.dp))
                        HorizontalDivider()
            Spacer(modifier = Modifier.height(12.dp))

            // Full content
                        if (content.isNotEmpty()) {
                            Text(
                                text = content,
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }

            // Other fields
                        val otherFields = allFields.filter { it.name != titleField && it.name != contentField }
                        if (otherFields.isNotEmpty()) {
                            // The spacer is added once, whenever at least one other field exists,
                            // even if every such field turns out empty and renders no row.
                            Spacer(modifier = Modifier.height(12.dp))
                            otherFields.forEach { field ->
                                val value = post.getString(field.name)
                                if (value.isNotEmpty()) {
                                    Row(
                                        modifier = Modifier.padding(vertical = 2.dp)
                                    ) {
                                        Text(
                                            text = "${field.label.ifEmpty { field.name }}: ",
                                            style = MaterialTheme.typography.labelMedium,
                                            color = MaterialTheme.colorScheme.primary,
                                            fontWeight = FontWeight.Medium
                                        )
                                        Text(
                                            text = value,
                                            style = MaterialTheme.typography.bodySmall,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant
                                        )
                                    }
                                }
                            }
                        }
        }
    }
}
