package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.ui.components.InstaDivider
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import com.lanrivan.spiderdesk.ui.components.InstaSectionHeader
import com.lanrivan.spiderdesk.ui.theme.ThemeMode

/**
 * Theme picker. The theme state belongs to the caller: this screen only shows currentMode and
 * reports the picked mode through onChangeClick.
 */
@Composable
fun AppearanceScreen(
    currentMode: ThemeMode,
    onBackClick: () -> Unit,
    onChangeClick: (ThemeMode) -> Unit
) {
    val options = listOf(
        Triple(ThemeMode.LIGHT, "Light", "Always use the light theme"),
        Triple(ThemeMode.DARK, "Dark", "Always use the dark theme"),
        Triple(ThemeMode.SYSTEM, "System", "Follow the device setting")
    )

    InstaScreen(title = "Theme", onBack = onBackClick) {
        Column(Modifier.fillMaxSize()) {
            InstaSectionHeader("APPEARANCE")
            options.forEachIndexed { index, (mode, label, description) ->
                if (index > 0) InstaDivider()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(
                            selected = mode == currentMode,
                            onClick = { onChangeClick(mode) },
                            role = Role.RadioButton
                        )
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(label, style = MaterialTheme.typography.bodyLarge)
                        Text(
                            description,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    RadioButton(selected = mode == currentMode, onClick = null)
                }
            }
        }
    }
}
