/*
 * Shows the standard dropdown arrow for the category field, drawn in its expanded look whenever
 * the shared dropdown flag is true.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun TrailingIconContent(showCategoryDropdown: androidx.compose.runtime.MutableState<Boolean>) {
    ExposedDropdownMenuDefaults.TrailingIcon(
        expanded = showCategoryDropdown.value,
    )
}
