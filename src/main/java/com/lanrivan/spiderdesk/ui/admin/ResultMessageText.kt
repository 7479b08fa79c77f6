/*
 * Shows the outcome of a push send in the admin screen, or a fixed placeholder while no outcome is
 * set.
 */
package com.lanrivan.spiderdesk.ui.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun ColumnScope.ResultMessageText(useResultMessage: MutableState<String?>) {
    Text(
        text = useResultMessage.value?.takeIf { it.isNotBlank() }
            ?: "전송 결과가 여기에 표시됩니다.",
        modifier = Modifier.padding(12.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
