/*
 * Shows the Korean Cancel label as RowScope content, which lambda_14 uses.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.OtherUserProfileLambda6() {
    Text(text = "취소")
}
