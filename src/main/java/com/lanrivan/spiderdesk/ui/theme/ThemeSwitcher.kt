/*
 * Draws a three-segment single-choice control for picking light, system or dark ThemeMode.
 * ThemeSwitcher holds no state of its own: it highlights the segment equal to currentTheme and
 * reports taps through onChangeTheme. The caller must therefore store the new mode and pass it
 * back before the selection moves. All three segments go through the private ThemeSegment helper,
 * which gives them the same shape rules and colors.
 */
package com.lanrivan.spiderdesk.ui.theme

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.SettingsBrightness
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ThemeSwitcher(
    currentTheme: ThemeMode,
    onChangeTheme: (ThemeMode) -> Unit,
    modifier: Modifier = Modifier,
) {
    SingleChoiceSegmentedButtonRow(modifier = modifier) {
        // index and count decide which corners are rounded. Here 0 of 3 rounds the start edge, 1
        // of 3 stays square and 2 of 3 rounds the end edge. Adding a segment means changing count
        // in every call.
        ThemeSegment(
            selected = currentTheme == ThemeMode.LIGHT,
            onClick = { onChangeTheme(ThemeMode.LIGHT) },
            index = 0,
            count = 3,
            icon = { Icon(Icons.Default.LightMode, contentDescription = null) },
            label = { Text("亮色") },
        )
        ThemeSegment(
            selected = currentTheme == ThemeMode.SYSTEM,
            onClick = { onChangeTheme(ThemeMode.SYSTEM) },
            index = 1,
            count = 3,
            icon = { Icon(Icons.Default.SettingsBrightness, contentDescription = null) },
            label = { Text("跟随系统") },
        )
        ThemeSegment(
            selected = currentTheme == ThemeMode.DARK,
            onClick = { onChangeTheme(ThemeMode.DARK) },
            index = 2,
            count = 3,
            icon = { Icon(Icons.Default.DarkMode, contentDescription = null) },
            label = { Text("暗色") },
        )
    }
}

/**
 * This is an extension on SingleChoiceSegmentedButtonRowScope because SegmentedButton can only be
 * called inside that row scope.
 */
@Composable
private fun SingleChoiceSegmentedButtonRowScope.ThemeSegment(
    selected: Boolean,
    onClick: () -> Unit,
    index: Int,
    count: Int,
    icon: @Composable () -> Unit,
    label: @Composable () -> Unit,
) {
    // The Spacer adds a 6dp gap between the icon and the label text. Both borders use outline, so
    // only the container and content colors mark the selected segment.
    SegmentedButton(
        selected = selected,
        onClick = onClick,
        shape = SegmentedButtonDefaults.itemShape(index = index, count = count),
        icon = icon,
        label = {
            Spacer(Modifier.width(6.dp))
            label()
        },
        colors = SegmentedButtonDefaults.colors(
            activeContainerColor = MaterialTheme.colorScheme.primaryContainer,
            activeContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
            activeBorderColor = MaterialTheme.colorScheme.outline,
            inactiveContainerColor = MaterialTheme.colorScheme.surface,
            inactiveContentColor = MaterialTheme.colorScheme.onSurface,
            inactiveBorderColor = MaterialTheme.colorScheme.outline,
        ),
    )
}
