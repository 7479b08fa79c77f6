/*
 * Shows a fixed thank-you message saying the feedback will be reviewed.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun FeedbackScreenLambda9() {
    Text("Thank you for your feedback! We'll review it and get back to you soon.")
}
