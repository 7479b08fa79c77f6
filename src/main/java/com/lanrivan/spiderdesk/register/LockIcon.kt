/*
 * Draws a lock icon in the email field's trailing slot only when the email is locked, with no
 * content description.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

class LockIcon(
    private val isEmailLocked: Boolean,
) {
    @Composable
    fun Content() {
        if (isEmailLocked) Icon(Icons.Outlined.Lock, contentDescription = null)
    }
}
