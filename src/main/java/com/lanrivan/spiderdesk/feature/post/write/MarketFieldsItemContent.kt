package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

// Row content for the condition chips: one selectable chip per condition.
private fun MarketFieldsItemContent(
    items: List<String>,
    condition: String,
    onConditionChange: (String) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index: Int ->
    val cond = items[index]
    FilterChip(
        selected = condition == cond,
        onClick = { onConditionChange(cond) },
        label = { Text(cond, style = MaterialTheme.typography.labelMedium) },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = MaterialTheme.colorScheme.primary,
            selectedLabelColor = MaterialTheme.colorScheme.onPrimary
        ),
        shape = RoundedCornerShape(20.dp)
    )
}
