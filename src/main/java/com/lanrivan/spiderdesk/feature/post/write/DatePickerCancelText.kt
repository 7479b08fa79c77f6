/*
 * Renders one fixed Korean string as Text; the RowScope receiver limits calls to row content.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.DatePickerCancelText() {
    Text("취소")
}
