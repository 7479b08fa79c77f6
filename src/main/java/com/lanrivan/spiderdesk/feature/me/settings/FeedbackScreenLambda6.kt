/*
 * Shows the text "OK"; its RowScope receiver allows calls only inside row content.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.FeedbackScreenLambda6() {
    Text("OK")
}
