/*
 * Renders the fixed Korean label "관리자 임명" as plain, default-styled text.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun AppointAdminMenuText () {
Text("관리자 임명")
}
