/*
 * Shows the Korean label meaning Edit as plain text.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun PostListSectionLambda2() {
    Text("수정")
}
