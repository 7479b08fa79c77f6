package com.lanrivan.spiderdesk.feature.user

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.DoNotDisturbOn
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

// Pieces of the user-status dialog: the icon of a status and one selectable status row.

fun getStatusIcon(status: UserStatus): ImageVector = when (status) {
    UserStatus.ONLINE -> Icons.Default.Circle
    UserStatus.AWAY -> Icons.Default.Schedule
    UserStatus.BUSY -> Icons.Default.DoNotDisturbOn
    UserStatus.INVISIBLE -> Icons.Default.VisibilityOff
    UserStatus.OFFLINE -> Icons.Default.RadioButtonUnchecked
}

@Composable
fun StatusOption(status: UserStatus, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = onClick)
        Icon(getStatusIcon(status), contentDescription = null, tint = status.color)
        Spacer(Modifier.width(8.dp))
        Text(status.displayName)
    }
}
