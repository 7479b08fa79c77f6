/*
 * Renders "관리자 임명" as plain text, the same output as AppointAdminMenuText.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun AppointAdminText () {
Text("관리자 임명")
}
