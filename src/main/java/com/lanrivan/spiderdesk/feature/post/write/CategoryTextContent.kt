/*
 * Composable that renders the given category string as plain Material text when invoked.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class CategoryTextContent(
    private val category: String
) {
    @Composable
    operator fun invoke() {
        Text(category)
    }
}
