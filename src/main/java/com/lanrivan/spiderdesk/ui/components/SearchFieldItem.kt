/*
 * Lazy-list item holding the single-line search box, whose text is the shared query state. Each
 * edit writes the new text into that state. The field then reads the text back as its value, and
 * the clear slot and the section header read the same state.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SearchFieldItem(
    private val searchQuery: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The field shows only what the state holds, so the onValueChange write is what makes
        // typed text appear; the trailing slot stays empty while the query is blank.
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            placeholder = { Text("Search posts...") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = "Search") },
            trailingIcon = { SearchClearIconSlot(searchQuery)() },
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )
    }
}
