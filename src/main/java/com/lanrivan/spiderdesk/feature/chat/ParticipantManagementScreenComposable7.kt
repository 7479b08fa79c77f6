/*
 * Renders "관리자 해제" as plain text, the same output as RevokeAdminMenuText.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RevokeAdminText () {
Text("관리자 해제")
}
