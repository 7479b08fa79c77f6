/*
 * Shows the Korean label meaning Share as plain text.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun PostListSectionLambda6() {
    Text("공유")
}
