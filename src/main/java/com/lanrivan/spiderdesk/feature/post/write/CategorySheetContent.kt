/*
 * Renders the topic picker shown when a story category is chosen. It lays out a bold heading and
 * four topic groups, separated by 16dp spacers, in a padded column. All groups share one selection
 * callback. That callback writes the chosen topic into the caller's selectedCategory state and
 * sets showCategoryDropdown to false. Picking any topic therefore both records it and turns off
 * the sheet's visibility flag.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Holds no state of its own; both MutableState fields belong to the caller, so writes here are
 * seen by whoever created the sheet.
 */
private class CategorySheetContent(
    private val selectedCategory: MutableState<String>,
    private val showCategoryDropdown: MutableState<Boolean>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Select Topic",
                modifier = Modifier.padding(bottom = 24.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )

            // Each group is passed the current selectedCategory value; reading it here subscribes
            // this composable to the state, so a new selection recomposes every group.
            CategoryGroup(title = "🏠 Local Info", topics = listOf("Restaurant", "Living", "Hospital", "Moving", "Housing", "Education", "Beauty"), selected = selectedCategory.value, onSelect = { selectedCategory.value = it; showCategoryDropdown.value = false })
            Spacer(Modifier.height(16.dp))
            CategoryGroup(title = "👥 Community", topics = listOf("Pets", "Sports", "Stories", "Friends", "Hobbies", "Scenery", "Parenting"), selected = selectedCategory.value, onSelect = { selectedCategory.value = it; showCategoryDropdown.value = false })
            Spacer(Modifier.height(16.dp))
            CategoryGroup(title = "📢 News", topics = listOf("Events", "Lost & Found", "Incidents"), selected = selectedCategory.value, onSelect = { selectedCategory.value = it; showCategoryDropdown.value = false })
            Spacer(Modifier.height(16.dp))
            // This group and the three above repeat the same onSelect lambda; any change to
            // selection handling has to be made in all four.
            CategoryGroup(title = "💬 Other", topics = listOf("General"), selected = selectedCategory.value, onSelect = { selectedCategory.value = it; showCategoryDropdown.value = false })
        }
    }
}
