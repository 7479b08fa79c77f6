/*
 * Shows the Korean label meaning Delete as plain text.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun PostListSectionLambda4() {
    Text("삭제")
}
