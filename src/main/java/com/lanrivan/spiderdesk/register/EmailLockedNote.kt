/*
 * Draws a note under the email field only while the email is locked, and nothing otherwise.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class EmailLockedNote(
    private val isEmailLocked: Boolean,
) {
    @Composable
    fun Content() {
        if (isEmailLocked) Text("Email is linked to your login account.")
    }
}
