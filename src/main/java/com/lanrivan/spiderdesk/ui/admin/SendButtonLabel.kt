/*
 * Renders the send button's content: a small spinner while a send is in progress, otherwise the
 * fixed button label.
 */
package com.lanrivan.spiderdesk.ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun RowScope.SendButtonLabel(useSending: MutableState<Boolean>) {
    if (useSending.value) {
        // The spinner uses onPrimary, the content colour for primary-coloured surfaces. Its 16.dp
        // size keeps it small enough to sit in place of the label text.
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = MaterialTheme.colorScheme.onPrimary
        )
    } else {
        Text("푸시 전송")
    }
}
