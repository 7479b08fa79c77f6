/*
 * Fills a row-scoped button slot with a check icon followed by the label Save, laid out left to
 * right in the row the button provides.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The icon has no content description because the Save text beside it already names the action;
 * the 18dp icon and 8dp spacer place the label 26dp from the row's start.
 */
private val SaveButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Done,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(8.dp))
    Text("Save")
}
