/*
 * Renders the fixed Korean label "강제 퇴장" as plain, default-styled text.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun KickParticipantText () {
Text("강제 퇴장")
}
