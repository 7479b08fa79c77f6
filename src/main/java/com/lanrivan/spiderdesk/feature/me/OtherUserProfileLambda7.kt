/*
 * Shows the Korean title text meaning Report user, which lambda_15 uses.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun OtherUserProfileLambda7() {
    Text(text = "사용자 신고")
}
