/*
 * Shows the fixed prompt asking the user for an email address.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun FeedbackScreenLambda4() {
    Text(
        text = "Enter your email address",
    )
}
