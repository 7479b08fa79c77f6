/*
 * Shows a sub-category name as plain text in the theme's medium label style.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun StorySubCategoryLabel(subCategory: String) {
    Text(subCategory, style = MaterialTheme.typography.labelMedium)
}
