/*
 * Shows the fixed title "Feedback Submitted" with default text styling.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun FeedbackScreenLambda8() {
    Text("Feedback Submitted")
}
