package com.lanrivan.spiderdesk.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.ui.filter.DemographicFilterSheetComposables

/**
 * Edits a copy of settings; Apply hands the copy to onApply and closes, Reset restores the
 * defaults in the copy. Nothing is drawn while visible is false.
 */
@Composable
fun FilterDialog(
    visible: Boolean,
    settings: FilterSettings,
    onDismiss: () -> Unit,
    onApply: (FilterSettings) -> Unit
) {
    if (!visible) return
    var draft by remember(settings) { mutableStateOf(settings) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("필터")
                IconButton(onClick = onDismiss, content = DemographicFilterSheetComposables.closeIcon)
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterLine("정렬", draft.sortOrder)
                FilterLine("거리", draft.distanceRange)
                if (draft.countries.isNotEmpty()) FilterLine("국가", draft.countries.joinToString())
                if (draft.genders.isNotEmpty()) FilterLine("성별", draft.genders.joinToString())
                if (draft.ageRanges.isNotEmpty()) FilterLine("연령대", draft.ageRanges.joinToString())
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("인증 사용자만")
                    Switch(
                        checked = draft.verifiedOnly,
                        onCheckedChange = { draft = draft.copy(verifiedOnly = it) }
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onApply(draft); onDismiss() },
                content = DemographicFilterSheetComposables.applyButton
            )
        },
        dismissButton = {
            TextButton(
                onClick = { draft = FilterSettings() },
                content = DemographicFilterSheetComposables.resetButton
            )
        }
    )
}

@Composable
private fun FilterLine(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, style = MaterialTheme.typography.bodyMedium)
        Text(value, style = MaterialTheme.typography.bodyMedium)
    }
}
