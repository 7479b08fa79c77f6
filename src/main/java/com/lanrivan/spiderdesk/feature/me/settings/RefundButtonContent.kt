/*
 * Fills the refund button's row with a small white spinner while a request is in flight and with
 * the text label otherwise.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun RowScope.RefundButtonContent(isRequesting: MutableState<Boolean>) {
    // Reads the shared flag that requestRefund sets true before its write and false after it.
    if (isRequesting.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
    } else {
        Text(text = "Request Refund")
    }
}
