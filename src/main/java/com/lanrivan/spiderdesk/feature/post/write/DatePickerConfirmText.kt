/*
 * Renders one fixed Korean string as Text, callable only inside a RowScope such as a button's
 * content.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.DatePickerConfirmText() {
    Text("확인")
}
