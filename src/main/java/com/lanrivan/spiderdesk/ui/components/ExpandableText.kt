/*
 * Shows text cut to a line limit, with a toggle label that expands it fully and collapses it
 * again. Two remembered flags drive it. The main Text's layout callback decides whether the toggle
 * is needed while collapsed, and a click on the toggle flips the expanded flag. The "more" label
 * appears only after a layout reports clipping.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun ExpandableText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    color: Color = MaterialTheme.colorScheme.onSurface,
    maxLines: Int = 3,
    showMoreText: String = "자세히보기",
    showLessText: String = "간략히"
) {
    var isExpanded by remember { mutableStateOf(false) }
    // Written by layout results only while collapsed. Since remember has no key, both flags carry
    // over when text changes.
    var showMoreButton by remember { mutableStateOf(false) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = text,
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (isExpanded) Int.MAX_VALUE else maxLines,
            onTextLayout = { textLayoutResult ->
                if (!isExpanded) {
                    // With the collapsed limit applied, the reported line count is capped, so
                    // overflow is what detects clipping. For example, five lines of text with
                    // maxLines 3 lays out 3 lines and reports overflow.
                    showMoreButton = textLayoutResult.lineCount > maxLines ||
                            textLayoutResult.hasVisualOverflow
                }
            },
            style = style
        )

        // Stays shown while expanded, because layouts then stop updating the flag.
        if (showMoreButton || isExpanded) {
            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = if (isExpanded) showLessText else showMoreText,
                modifier = Modifier.clickable(
                    enabled = true,
                    onClick = {
                        isExpanded = !isExpanded
                        if (!isExpanded) {
                            // Set directly so the "more" label shows at once after collapsing.
                            showMoreButton = true
                        }
                    }
                ),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
