/*
 * Shows the Korean Report label, and its RowScope receiver lets lambda_13 pass it as row content.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.OtherUserProfileLambda5() {
    Text(text = "신고")
}
